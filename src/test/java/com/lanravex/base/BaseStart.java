package com.lanravex.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.lanravex.base.sdk.BaseActivity;
import com.lanravex.main.GameStart;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the game for a test of the base layer, and reads what Lua received. */
public final class BaseStart {
    private BaseStart() {
    }

    /** The game's start (GameStart: the splash, then the game's activity), with these permissions granted. */
    @SuppressWarnings("unchecked")
    public static ActivityController<BaseActivity> start(String... granted) {
        // The statics are reset before the permissions and the sensor are set up, so the start
        // never sees state left by an earlier start in the same test.
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(granted);
        // the device has an accelerometer
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        try {
            // The cast is unchecked at runtime, so a controller of another activity type only
            // fails where the caller uses get().
            return (ActivityController<BaseActivity>) GameStart.start().controller;
        } catch (Exception e) {
            // A failed start becomes a test failure, and callers need no checked exception in
            // their signatures.
            throw new AssertionError(e);
        }
    }

    /** Each start is a new process: the state ProjectManager and BootReceiver set once starts empty again. */
    private static void freshProcess() {
        try {
            // These names must match ProjectManager's fields exactly; a renamed field throws
            // NoSuchFieldException, which is turned into an AssertionError below.
            for (String name : new String[] {"m_project_list", "m_systool", "m_sdk"}) {
                Field field = ProjectManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field state = BootReceiver.class.getDeclaredField("nState");
            state.setAccessible(true);
            state.setInt(null, -10001);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The Lua calls so far, each as "Function(value)". */
    public static List<String> lua() {
        List<String> calls = new ArrayList<>();
        // Each line under this tag is one call into Lua, in logging order, covering every call
        // since ShadowLog was last cleared.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Waits (at most 10 s) for Lua to receive a call of the function, and returns that call. */
    public static String awaitLua(String function) throws InterruptedException {
        // 200 rounds with a 50 ms sleep give the 10 s bound. The main looper is idled each round
        // so posted work runs, and the sleep lets background threads progress.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (String call : lua()) {
                // Matching "name(" keeps a name that is a prefix of another from matching it. The
                // first match wins, so an earlier call of the same function is returned again
                // unless the log is cleared.
                if (call.startsWith(function + "(")) {
                    return call;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Lua got no " + function + "; it got " + lua());
    }
}
