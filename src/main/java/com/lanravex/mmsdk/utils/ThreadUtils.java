/*
 * Gives static access to one shared background TaskExecutor and to the main thread's message
 * queue.
 */
package com.lanravex.mmsdk.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {


    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    static TaskExecutor executor;

    public static TaskExecutor getExecutor() {
        if (executor == null) {
            synchronized (ThreadUtils.class) {
                if (executor == null) {
                    // 5 core threads, a maximum of 5 * 20 = 100, and a 3000 ms idle keep-alive.
                    int coreSize = 5;
                    int max = coreSize * 20;
                    executor = new TaskExecutor(coreSize, max, 3000);
                }
            }
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Runs the runnable later on the UI thread, even when called from it.
        mainHandler.post(runnable);
    }

}
