/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity).
 * The real engine builds a GL surface and runs the Lua VM from libcocos2dlua.so; neither exists here.
 * This stand-in only gives the game's activity what it uses: a frame layout it shows as its content,
 * and runOnGLThread, which queues the work on the main looper, as there is no GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout = null;

    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    /** Queues the work where the engine would run it; without a GL surface that is the main looper. */
    public void runOnGLThread(final Runnable pRunnable) {
        mGLHandler.post(pRunnable);
    }
}
