package com.lanravex.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.LuaInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * The game's start, as Android starts it from the launcher, with the stand-in server running. The
 * game-script calls given in -Dcalls are made as the Lua side makes them (LuaInterface functions, e.g.
 * doSDKHandle(SDKInit,"")), and each Lua callback is printed:
 *
 * mvn -q test -Dtest=GameStart -Dcalls='doSDKHandle(SDKInit,""); doSDKHandle(SDKLogin,"")'
 *
 * The tests of the jobs start the app through start() and run with the Runner, for which each test is
 * a new process.
 */
@RunWith(GameStart.Runner.class)
public class GameStart {

    /** Each test is a new process: the program's static state starts empty, and is dropped at the end. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            // The test class's loader is the sandbox's; the statics are reset in that loader's
            // copies of the classes.
            ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
            newProcess(loader);
            // the system's handler of uncaught exceptions, there before the app is created (as Android's is)
            List<Throwable> crashes = (List<Throwable>) Class.forName(GameStart.class.getName(), true, loader)
                    .getField("systemCrashes").get(null);
            crashes.clear();
            // Set before super.beforeTest creates the application, so crashes during app creation
            // are caught too.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }

        @Override
        protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
            super.afterTest(method, bootstrappedMethod);
            // A thread that outlives the test no longer adds to this test's list.
            Thread.setDefaultUncaughtExceptionHandler(null);
            try {
                // The state is reset again, so nothing of this test reaches the next one through
                // the same loader.
                newProcess(bootstrappedMethod.getDeclaringClass().getClassLoader());
            } catch (Exception e) {
                // afterTest may not throw checked exceptions.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The classes whose static fields (not final, not String or array) hold a process's state. */
    private static final String[] PROCESS_STATE = {
            "com.lanravex.base.ProjectManager",
            "com.lanravex.mmcy.union.sdk.UnionSDK",
            "com.lanravex.mmcy.union.sdk.UnionContext",
            "com.lanravex.mmcy.union.sdk.ShenYouSDK",
            "com.lanravex.mmcy.union.sdk.WeiXinShareSDK",
            "com.lanravex.mmcy.union.sdk.base.BaseApi",
            "com.lanravex.mmcy.union.sdk.defaultSDK.MMSDK",
            "com.lanravex.mmcy.union.sdk.http.UnionHttpManager",
            "com.lanravex.mmcy.union.sdk.http.UnionHttpRequest",
            "com.lanravex.mmcy.union.sdk.utils.PluginFactory",
            "com.lanravex.mmcy.union.sdk.plugin.UnionUser",
            "com.lanravex.mmcy.union.sdk.plugin.UnionPay",
            "com.lanravex.mmcy.union.sdk.plugin.UnionShare",
            "com.lanravex.mmcy.union.sdk.plugin.UnionPush",
            "com.lanravex.mmcy.union.sdk.plugin.UnionAnalytics",
            "com.lanravex.mmcy.union.sdk.plugin.UnionDownload",
            "com.lanravex.mmcy.union.sdk.plugin.UnionUpdata",
            "com.lanravex.mmcy.union.sdk.plugin.UnionTouTiao",
            "com.weldafen.sdk.any.SytxSdk",
            "standin.server.UnionRoutes",
            "cn.uc.gamesdk.UCGameSdk",
            "com.lanravex.mmsdk.MMAPI",
            "com.lanravex.mmsdk.MMSDK",
            "com.lanravex.mmsdk.core.SdkContext",
    };

    static void newProcess(ClassLoader loader) throws Exception {
        for (String name : PROCESS_STATE) {
            Class<?> clazz;
            try {
                // A listed class that is absent from this build is skipped.
                clazz = Class.forName(name, false, loader);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field field : clazz.getDeclaredFields()) {
                Class<?> type = field.getType();
                int modifiers = field.getModifiers();
                // Final fields cannot be set. Strings and arrays are also left, so tables kept in
                // non-final statics keep their values.
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || type == String.class || type.isArray()) {
                    continue;
                }
                field.setAccessible(true);
                if (type == boolean.class) {
                    field.setBoolean(null, false);
                } else if (type.isPrimitive()) {
                    field.set(null, type == long.class ? (Object) 0L : type == float.class ? (Object) 0f : (Object) 0);
                } else {
                    // Object fields go back to null, their default in a new process.
                    field.set(null, null);
                }
            }
        }
        // A new process has none of the old one's threads: the MM SDK's menu poll, a loop until isExit, ends (the next
        // MM init clears the flag).
        Class.forName("com.lanravex.mmsdk.MMSDK", false, loader).getField("isExit").setBoolean(null, true);
    }

    /** The uncaught exceptions that reached the system's handler. */
    public static final List<Throwable> systemCrashes = new ArrayList<Throwable>();

    public final Application app = RuntimeEnvironment.getApplication();
    /** The activity on top, and its controller. */
    public Activity activity;
    public ActivityController<? extends Activity> controller;
    /** Every activity start, in order. */
    public final List<Intent> started = new ArrayList<Intent>();
    /** Whether the user answers a permission request (granting it). */
    public boolean answerPermissions = true;
    /**
     * The request last answered, so the same request is not answered again on every step.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Index of the first ShadowLog line not printed yet. After ShadowLog.clear() the list is
     * shorter than this index, so new lines print only once the list grows past it.
     */
    private int printed;
    private android.app.Dialog shownDialog;

    /** Starts the app from its launcher entry and follows it into the game's activity. */
    public static GameStart start() throws Exception {
        StandInServer.start().clearReceived();
        GameStart game = new GameStart();
        // the device's id, which every device has
        Settings.Secure.putString(game.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        game.open(game.app.getPackageManager().getLaunchIntentForPackage(game.app.getPackageName()));
        // At most 1000 steps, 50 s of the app's clock, to get through the splash into AppActivity.
        for (int i = 0; i < 1000 && !(game.activity instanceof AppActivity); i++) {
            game.step();
        }
        assertTrue("the game activity runs", game.activity instanceof AppActivity);
        return game;
    }

    private void open(Intent intent) {
        // resolveActivity gives null for an intent no activity handles; the next line then throws
        // NullPointerException.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        try {
            Class<? extends Activity> clazz = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // setup() runs the activity through create, start and resume, as a launch does.
            controller = Robolectric.buildActivity(clazz, intent).setup();
            activity = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One step of the run: 50 ms of the app's clock and 10 ms of real time for the network; the user
     * answers a permission request; an activity start of this app is followed; new Lua callbacks, the game's
     * Sdk log lines and dialogs printed.
     */
    public void step() {
        // The main looper's clock moves 50 ms, and the tasks due in that window run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (answerPermissions && request != null && request != answered) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED
            // Granted before the callback, so checks inside onRequestPermissionsResult see the
            // permission.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // One started intent is taken per step; several starts in one step are followed over the
        // next steps.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            started.add(next);
            System.out.println("started: " + next);
            // Only this app's activities are opened; others, such as the browser, are only
            // recorded in started.
            if (app.getPackageName().equals(next.getPackage()) || (next.getComponent() != null
                    && app.getPackageName().equals(next.getComponent().getPackageName()))) {
                open(next);
            }
        }
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // shownDialog and isShowing keep the same dialog from being printed on every step.
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            if (Cocos2dxLuaJavaBridge.TAG.equals(item.tag)) {
                System.out.println("Lua <- " + item.msg);
            } else if ("SDK".equals(item.tag)) {
                System.out.println("    (game's Sdk: " + item.msg + ")");
            }
        }
        try {
            // The app's clock is virtual; this real pause lets network threads make progress.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Keeps the interrupt for the caller instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    /** Runs steps for this long of the app's clock. */
    public void run(long millis) {
        // One step per 50 ms, rounded up: run(5000) is 100 steps, run(120) is 3.
        for (long t = 0; t < millis; t += 50) {
            step();
        }
    }

    /** Makes a game-script call, "doSDKHandle(SDKLogin,\"0\")", as the Lua side makes it. */
    public Object call(String call) throws Exception {
        // The call must contain '(' and ')'; the arguments are the text between the first '(' and
        // the last ')'.
        int open = call.indexOf('(');
        String name = call.substring(0, open).trim();
        List<String> args = split(call.substring(open + 1, call.lastIndexOf(')')), ',');
        for (Method method : LuaInterface.class.getMethods()) {
            // The first public method with this name and argument count wins; overloads of equal
            // count are not told apart.
            if (method.getName().equals(name) && method.getParameterTypes().length == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = value(method.getParameterTypes()[i], args.get(i));
                }
                System.out.println("Lua -> " + call.trim());
                return method.invoke(null, values);
            }
        }
        throw new IllegalArgumentException("no LuaInterface." + name + " with " + args.size() + " arguments");
    }

    /** doSDKHandle(method, param), then the run goes on until Lua gets callback (or 30 s pass). */
    public String sdk(String method, String param, String callback) throws Exception {
        // Callbacks already received are counted first, so an older answer of the same callback is
        // not taken for this one.
        int before = lua(callback).size();
        LuaInterface.doSDKHandle(method, param);
        return await(callback, before);
    }

    /** The values Lua got through this callback, oldest first. */
    public List<String> lua(String callback) {
        List<String> values = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith(callback + "(")) {
                // Strips "name(" and the closing ")": "SDKInitCallback({...})" gives "{...}".
                values.add(item.msg.substring(callback.length() + 1, item.msg.length() - 1));
            }
        }
        return values;
    }

    /** The run goes on until Lua gets a callback beyond the first `before` ones; null after 30 s. */
    public String await(String callback, int before) {
        // 600 steps × 50 ms = 30 s of the app's clock.
        for (int i = 0; i < 600; i++) {
            List<String> values = lua(callback);
            if (values.size() > before) {
                // The first callback after `before` is returned, not the latest.
                return values.get(before);
            }
            step();
        }
        return null;
    }

    /** The run goes on until done holds; false if it doesn't within 30 s. */
    public boolean until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            step();
        }
        // Checked once more, so a condition that became true on the last step still counts.
        return done.getAsBoolean();
    }

    /** The requests the stand-in server received on this path. */
    public static List<StandInServer.Request> received(String path) {
        List<StandInServer.Request> requests = new ArrayList<StandInServer.Request>();
        List<StandInServer.Request> all;
        try {
            // start() is only used here to reach the running server's list.
            all = StandInServer.start().received();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (StandInServer.Request request : all) {
            if (request.path.equals(path)) {
                requests.add(request);
            }
        }
        return requests;
    }

    private static Object value(Class<?> type, String text) {
        // Surrounding quotes are dropped, so SDKInit and "SDKInit" pass the same string.
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }
        if (type == int.class) {
            // Unparseable numbers throw NumberFormatException; parseBoolean is true only for
            // "true", ignoring case.
            return Integer.parseInt(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        }
        return text;
    }

    /** Splits at the separators outside braces, brackets and quotes. */
    static List<String> split(String text, char separator) {
        List<String> parts = new ArrayList<String>();
        int depth = 0;
        boolean quoted = false;
        StringBuilder part = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Quotes are kept in the part; value() strips them later.
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && (c == '{' || c == '[' || c == '(')) {
                depth++;
            } else if (!quoted && (c == '}' || c == ']' || c == ')')) {
                depth--;
            }
            if (c == separator && depth == 0 && !quoted) {
                parts.add(part.toString().trim());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        // Empty text gives no parts, so "f()" has no arguments; a trailing separator still adds an
        // empty last part.
        if (part.toString().trim().length() > 0 || !parts.isEmpty()) {
            parts.add(part.toString().trim());
        }
        return parts;
    }

    /** The start, then the calls of -Dcalls, each followed by 5 s of the run. */
    @Test
    public void run() throws Exception {
        GameStart game = start();
        // Without -Dcalls, only the start runs.
        String calls = System.getProperty("calls", "");
        for (String call : split(calls, ';')) {
            Object returned = game.call(call);
            if (returned != null) {
                System.out.println("    returns " + returned);
            }
            game.run(5000);
        }
    }
}
