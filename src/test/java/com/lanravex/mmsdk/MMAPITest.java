package com.lanravex.mmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.util.Base64;
import android.widget.TextView;

import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.core.TimeoutMonitor;
import com.lanravex.mmsdk.publicapi.bean.MMUser;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.InitCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginOutCallBack;
import com.lanravex.mmsdk.ui.custom.LoadingDialog;
import com.lanravex.mmsdk.utils.ResourceIds;
import com.lanravex.mmsdk.utils.TransmitParamter;
import com.lanravex.mmsdk.utils.task.TaskGroup;
import com.lanravex.mmsdk.waiter.WaitCallback;
import com.lanravex.mmsdk.waiter.Waiter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.MMRoutes;
import standin.server.StandInServer;

/** MMAPI as the union's BaseApi and defaultSDK.MMSDK call it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MMAPITest {
    private StandInServer server;
    private Activity activity;
    /**
     * The last login outcome: an MMUser, "failed:" plus the error, or "cancel"; awaitUser puts
     * null back so that the next login is awaited afresh.
     */
    private final AtomicReference<Object> loginResult = new AtomicReference<>();

    private final LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void loginSuccess(MMUser user) {
            loginResult.set(user);
        }

        @Override
        public void loginFailed(String error) {
            loginResult.set("failed:" + error);
        }

        @Override
        public void loginCannel() {
            loginResult.set("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Route state and the received-request log are both cleared, so earlier tests' refusals,
        // config values and actions do not leak in.
        MMRoutes.reset();
        server.clearReceived();
        restart();
        // the unpacked H5 package's page config, as a first run leaves it
        File config = new File(activity.getDir("file", Context.MODE_PRIVATE), "html/mmcy/config.json");
        config.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write("{\"version\":\"1.0.05\",\"ui\":\"{}\"}".getBytes("UTF-8"));
        }
        // Removes the cached channel file, so getChannelInfo does not start from a channel that an
        // earlier test cached.
        new File(Environment.getExternalStorageDirectory(), "com.lanravex/cache/cache.txt").delete();
    }

    @After
    public void tearDown() {
        MMAPI.onExit();
    }

    /** A new process as far as the SDK goes: its singletons dropped, a new game activity. */
    private void restart() throws Exception {
        // Exits the SDK only when an earlier activity exists, so the first call from setUp does
        // not exit an SDK that never started.
        if (activity != null) {
            MMAPI.onExit();
        }
        // Sets the static instance field to null, so the next SdkContext.getInstance() builds a
        // new context.
        Field field = SdkContext.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init(String... bases) throws Exception {
        final boolean[] ended = {false};
        // The extend params as the union passes them, with the log flag on; initWithoutTheLogFlag
        // leaves them all out.
        HashMap<String, String> extendParams = new HashMap<String, String>();
        extendParams.put("isCalledByUnion", "");
        extendParams.put("isLog", "true");
        extendParams.put("mmChannalId", "5");
        TransmitParamter param = new TransmitParamter();
        param.setHashMap(extendParams);
        String[] encoded = new String[bases.length];
        // Each base URL is Base64 encoded without line wraps and passed in order; init tries them
        // in that order, as initTriesEachBase shows with two requests.
        for (int i = 0; i < bases.length; i++) {
            encoded[i] = Base64.encodeToString(bases[i].getBytes("UTF-8"), Base64.NO_WRAP);
        }
        param.setStringArray(encoded);
        MMAPI.init(activity, "appKey1", param, new InitCallBack() {
            @Override
            public void onInitEnd() {
                ended[0] = true;
            }
        });
        // A list whose last base ends in "nope/" never reaches onInitEnd; the all-failing test
        // waits for the retry dialog instead.
        if (bases.length > 0 && !bases[bases.length - 1].endsWith("nope/")) {
            await(() -> ended[0]);
        }
        // no menu polling in tests: SystemClock.sleep doesn't wait under Robolectric
        MMSDK.isExit = true;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // A 15-second limit; each pass runs the main looper's due tasks and then sleeps 20 ms so
        // that background request threads can post their results.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * The waiting dialog's endless spin animation keeps Robolectric's main looper busy for ever (every frame is due at
     * once); its last turn is made the end, and the dialog is closed as the login's own answer would close it.
     */
    private static void closeWaiting() {
        android.view.View spinner = ShadowDialog.getLatestDialog().findViewById(ResourceIds.getIdRes("im_wait"));
        // Repeat count 0 and duration 0 make the next frame the spin's last, so idling the looper
        // ends instead of running frames for ever.
        spinner.getAnimation().setRepeatCount(0);
        spinner.getAnimation().setDuration(0);
        LoadingDialog.dismissLoading();
    }

    private MMUser awaitUser() throws Exception {
        await(() -> loginResult.get() != null);
        // The failure message shows what arrived instead, for example "failed:密码错误".
        assertTrue(String.valueOf(loginResult.get()), loginResult.get() instanceof MMUser);
        MMUser user = (MMUser) loginResult.getAndSet(null);
        assertFalse(user.getUid().isEmpty());
        assertFalse(user.getSign().isEmpty());
        return user;
    }

    /**
     * Action numbers of every request the server received, in order.
     */
    private List<Integer> actions() {
        List<Integer> actions = new ArrayList<>();
        for (StandInServer.Request request : server.received()) {
            actions.add(MMRoutes.actionOf(request));
        }
        return actions;
    }

    private String lastRequestJson() {
        String last = null;
        // Keeps the last MMLOG line starting "data-json:", which is the most recent request body;
        // returns null if the SDK logged none.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MMLOG")) {
            if (item.msg.startsWith("data-json:")) {
                last = item.msg;
            }
        }
        return last;
    }

    @Test
    public void initTriesEachBaseAndAppliesTheServerConfig() throws Exception {
        MMRoutes.CONFIG.put("isFastLogin", 1);
        MMRoutes.CONFIG.put("isShowDock", 0);
        // The "nope/" base fails and the real base answers, so exactly two requests are made, and
        // the server's config flags end up in the launch config.
        init(StandInServer.baseUrl() + "nope/", StandInServer.baseUrl());
        assertEquals(0, SdkContext.getInstance().getLaunchConfig().getShowDock());
        assertEquals(2, actions().size());

        assertEquals(1, SdkContext.getInstance().getLaunchConfig().getFastLogin());
    }

    @Test
    public void everyBaseFailingShowsTheRetryDialog() throws Exception {
        init(StandInServer.baseUrl() + "nope/");
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After every base fails, the SDK shows a dialog whose bt_3 button reads 重试.
        TextView retry = dialog.findViewById(ResourceIds.getIdRes("bt_3"));
        assertEquals("重试", retry.getText().toString());
    }

    @Test
    public void quickAndPhoneLoginAndRefusal() throws Exception {
        init(StandInServer.baseUrl());
        MMAPI.quickLogin(loginCallBack);
        closeWaiting();
        // A first quick login on a fresh install is not a token login.
        assertEquals("false", awaitUser().getExtend().get("isTokenLogin"));

        MMAPI.login("13800000000", "secret", loginCallBack);
        awaitUser();

        // The next action 103 is refused with code 2001 and this message, which reaches
        // loginFailed unchanged.
        MMRoutes.refuseNext(103, 2001, "密码错误");
        MMAPI.login("13800000000", "wrong", loginCallBack);
        await(() -> loginResult.get() != null);
        assertEquals("failed:密码错误", loginResult.get());
    }

    @Test
    public void tokenLoginAfterRestartAndResult3005ClearsIt() throws Exception {
        init(StandInServer.baseUrl());
        MMAPI.quickLogin(loginCallBack);
        closeWaiting();
        String uid = awaitUser().getUid();

        // After a restart the stored token logs the same account back in, which is flagged
        // isTokenLogin "true".
        restart();
        init(StandInServer.baseUrl());
        MMAPI.quickLogin(loginCallBack);
        closeWaiting();
        MMUser user = awaitUser();
        assertEquals("true", user.getExtend().get("isTokenLogin"));
        assertEquals(uid, user.getUid());

        restart();
        init(StandInServer.baseUrl());
        // Refusing the token login (107) with 3005 fails it; the stored token is cleared, so the
        // next restart's quick login falls back to action 104.
        MMRoutes.refuseNext(107, 3005, "token失效");
        MMAPI.quickLogin(loginCallBack);
        closeWaiting();
        await(() -> loginResult.get() != null);
        assertEquals("failed:token失效", loginResult.getAndSet(null));

        restart();
        init(StandInServer.baseUrl());
        MMAPI.quickLogin(loginCallBack);
        closeWaiting();
        awaitUser();
        List<Integer> actions = actions();
        assertEquals(104, (int) actions.get(actions.size() - 1));
    }

    @Test
    public void qqLoginSendsTheQqUserAs153() throws Exception {
        init(StandInServer.baseUrl());
        MMAPI.qqLogin("1105000000", loginCallBack);
        closeWaiting();
        MMUser user = awaitUser();
        assertTrue(user.getNickName().startsWith("QQ"));
        assertTrue(actions().contains(153));
    }

    @Test
    public void logoutClearsTheSessionAndCallsBack() throws Exception {
        init(StandInServer.baseUrl());
        MMAPI.quickLogin(loginCallBack);
        closeWaiting();
        awaitUser();
        final int[] calls = {0};
        LoginOutCallBack callBack = new LoginOutCallBack() {
            @Override
            public void onLoginOut() {
                calls[0]++;
            }
        };
        MMAPI.logout(callBack);
        // logout calls the passed callback once and empties the stored user token.
        await(() -> calls[0] == 1);
        assertEquals("", SdkContext.getInstance().getUserToken());

        // the union registers its callback with setLogoutCallBack after login
        MMAPI.setLogoutCallBack(callBack);
        MMSDK.getInstance().logout();
        await(() -> calls[0] == 2);

        restart();
        init(StandInServer.baseUrl());
        MMAPI.quickLogin(loginCallBack);
        closeWaiting();
        // After logout and a restart there is no stored token, so the quick login is not a token
        // login.
        assertEquals("false", awaitUser().getExtend().get("isTokenLogin"));
    }

    @Test
    public void extendMethods() throws Exception {
        init(StandInServer.baseUrl());
        final AtomicReference<Object> result = new AtomicReference<>();
        ExtendCallBack callBack = new ExtendCallBack() {
            @Override
            public void onSuccess(HashMap<String, String> params) {
                result.set(params);
            }

            @Override
            public void onFailure(String msg) {
                result.set("failure");
            }
        };
        MMAPI.callExtendMethod("setBindCallBack", null, callBack);
        // setBindCallBack makes no request; it only stores the callback in the SDK context.
        assertEquals(callBack, SdkContext.getInstance().getExtendCallBack());

        Map<String, String> location = new HashMap<String, String>();
        location.put("latitude", "39.9");
        location.put("longitude", "116.4");
        location.put("city", "Beijing");
        // location keeps the coordinates and city for later requests; the submitPlayerInfo body
        // checked below carries them.
        MMAPI.callExtendMethod("location", location, null);

        Map<String, String> player = new HashMap<String, String>();
        player.put("roleID", "r1");
        player.put("serverID", "3");
        MMAPI.callExtendMethod("submitPlayerInfo", player, callBack);
        await(() -> result.get() != null);
        // On success, submitPlayerInfo hands the same map back and reaches the server as action
        // 157.
        assertEquals(player, result.getAndSet(null));
        assertTrue(actions().contains(157));
        String json = lastRequestJson();
        assertTrue(json, json.contains("\"latitude\":\"39.9\"") && json.contains("\"city\":\"Beijing\""));

        // A refused 157 ends in onFailure.
        MMRoutes.refuseNext(157, 1, "");
        MMAPI.callExtendMethod("submitPlayerInfo", player, callBack);
        await(() -> result.get() != null);
        assertEquals("failure", result.get());
    }

    @Test
    public void channelInfoFromClipboardOrServer() throws Exception {
        init(StandInServer.baseUrl());
        final AtomicReference<Map<String, String>> info = new AtomicReference<>();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String mark = "mmsource:{\"channel\":\"12\",\"invite\":\"ab\"}";
        // The clipboard holds Base64 of "mmsource:" followed by JSON; it is read at once, before
        // any request, and the server is told afterwards with action 209.
        clipboard.setPrimaryClip(ClipData.newPlainText("", Base64.encodeToString(mark.getBytes("UTF-8"), Base64.NO_WRAP)));
        MMAPI.getChannelInfo(info::set);
        assertEquals("12", info.get().get("channel"));
        assertEquals("ab", info.get().get("invite"));
        await(() -> actions().contains(209));

        // With the cache file gone and the clipboard empty, the channel comes from the server's
        // recorded invite through action 210.
        new File(Environment.getExternalStorageDirectory(), "com.lanravex/cache/cache.txt").delete();
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        info.set(null);
        MMRoutes.recordInvite("7", "xy");
        MMAPI.getChannelInfo(info::set);
        await(() -> info.get() != null);
        assertEquals("7", info.get().get("channel"));
        assertEquals("xy", info.get().get("invite"));
        assertTrue(actions().contains(210));

        // the channel cached by that answer is handed on by itself
        info.set(null);
        // The channel that the server's answer cached is answered synchronously, with no wait.
        MMAPI.getChannelInfo(info::set);
        assertEquals("7", info.get().get("channel"));
    }

    @Test
    public void channelInfoWhenTheServerKnowsNoInviteCode() throws Exception {
        init(StandInServer.baseUrl());
        final AtomicReference<Map<String, String>> info = new AtomicReference<>();
        // An invite recorded with an empty code gives an empty "invite" value, not a missing one.
        MMRoutes.recordInvite("7", "");
        MMAPI.getChannelInfo(info::set);
        await(() -> info.get() != null);
        assertEquals("7", info.get().get("channel"));
        assertEquals("", info.get().get("invite"));

        new File(Environment.getExternalStorageDirectory(), "com.lanravex/cache/cache.txt").delete();
        // After a reset the server has no invite, so the callback gets an empty map rather than no
        // call.
        MMRoutes.reset();
        info.set(null);
        MMAPI.getChannelInfo(info::set);
        await(() -> info.get() != null);
        assertTrue(info.get().isEmpty());
    }

    @Test
    public void initWithoutTheLogFlagOrASourceVersionStillLetsTheUserIn() throws Exception {
        // Removes souceVer from the server config, and the empty extend map below carries no log
        // flag; login must still work.
        MMRoutes.CONFIG.remove("souceVer");
        final boolean[] ended = {false};
        TransmitParamter param = new TransmitParamter();
        param.setHashMap(new HashMap<String, String>());
        param.setStringArray(new String[]{Base64.encodeToString(StandInServer.baseUrl().getBytes("UTF-8"), Base64.NO_WRAP)});
        MMAPI.init(activity, "appKey1", param, () -> ended[0] = true);
        await(() -> ended[0]);
        MMSDK.isExit = true;
        MMAPI.quickLogin(loginCallBack);
        closeWaiting();
        awaitUser();
    }

    @Test
    public void waitsMarkedDoneTwiceCallBackOnce() {
        final int[] calls = {0};
        // A TaskGroup callback fires once even when the task is marked done twice, and a Waiter's
        // onReady fires only once the main looper runs, making two calls in all.
        TaskGroup<String> group = TaskGroup.of("initApi", "login");
        group.waitFor("login", new com.lanravex.mmsdk.utils.task.WaitCallback() {
            @Override
            public void onFinish() {
                calls[0]++;
            }
        });
        group.markDone("initApi");
        group.markDone("initApi");
        Waiter<String> waiter = Waiter.of("initApi");
        waiter.waitFor("initApi", new WaitCallback() {
            @Override
            public void onReady() {
                calls[0]++;
            }
        });
        waiter.markDone("initApi");
        ShadowLooper.idleMainLooper();
        assertEquals(2, calls[0]);
    }

    @Test
    public void slowRequestIsReportedUnlessTheServerSwitchesItOff() throws Exception {
        init(StandInServer.baseUrl());
        // The next action 104 is held back 5100 ms; after the login, the SDK reports the slow
        // request as action 208.
        MMRoutes.delayNext(104, 5100);
        MMAPI.quickLogin(loginCallBack);
        closeWaiting();
        awaitUser();
        await(() -> actions().contains(208));

        restart();
        // Setting uploadLogSwitch "0" in the server config stops that report.
        MMRoutes.CONFIG.put("uploadLogSwitch", "0");
        init(StandInServer.baseUrl());
        // Cleared after init, so the token login (107) is the first action recorded; the 300 ms
        // sleep gives a late 208 time to show up.
        server.clearReceived();
        MMRoutes.delayNext(107, 5100);
        MMAPI.quickLogin(loginCallBack);
        closeWaiting();
        awaitUser();
        Thread.sleep(300);
        assertEquals(107, (int) actions().get(0));
        assertFalse(actions().contains(208));
    }

    @Test
    public void cachedErrorIsUploadedAndCleared() throws Exception {
        init(StandInServer.baseUrl());
        android.content.SharedPreferences prefs = activity.getApplication().getSharedPreferences("errorInfo", Context.MODE_PRIVATE);
        // An error cached in the "errorInfo" preferences is uploaded as action 207, and its entry
        // is emptied afterwards.
        prefs.edit().putString("exceptionInfo", "{\"logType\":\"2\",\"uid\":\"1\",\"content\":\"boom\"}").commit();
        new TimeoutMonitor().uploadCachedError();
        await(() -> prefs.getString("exceptionInfo", "").isEmpty());
        assertTrue(actions().contains(207));
    }

    @Test
    public void deviceLocationReachesTheCommonParams() throws Exception {
        // The permission and a last known GPS fix are set before init, so that the SDK reads the
        // fix into the common params that the login's request body carries.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        init(StandInServer.baseUrl());
        ShadowLooper.idleMainLooper();
        MMAPI.quickLogin(loginCallBack);
        closeWaiting();
        awaitUser();
        String json = lastRequestJson();
        assertNotNull(json);
        assertTrue(json, json.contains("\"latitude\":\"31.25\"") && json.contains("\"longitude\":\"121.5\""));
    }
}
