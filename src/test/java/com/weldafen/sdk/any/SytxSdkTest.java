/*
 * Robolectric tests that drive SytxSdk through a recording ISdkEventListener against StandInServer
 * and UCGameSdk. Every callback becomes a string in events. await polls that list, optionally
 * running main-looper work, and request polls the server's log for a path so that parameters can
 * be checked. setUp resets the SytxSdk singleton and attaches it to the application. The helpers
 * then layer on each other: init waits for initSuccess and a session token, and login builds on
 * init. Tests cover init, login, pay, role data, logout, exit and the permission prompt.
 */
package com.weldafen.sdk.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.weldafen.sdk.any.common.ISdkEventListener;
import com.weldafen.sdk.any.model.PaymentInfo;
import com.weldafen.sdk.any.model.RoleInfo;
import com.weldafen.sdk.any.model.UserInfo;
import com.weldafen.sdk.any.utils.Utils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import cn.uc.gamesdk.UCGameSdk;
import standin.server.StandInServer;
import standin.server.SytxRoutes;

/** Drives SytxSdk through an ISdkEventListener, as ShenYouSDK does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SytxSdkTest {
    private StandInServer server;
    private Activity activity;
    /**
     * Callbacks may run on a thread other than the polling test thread, so the list is
     * synchronized and user and loginOnInit are volatile.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private volatile UserInfo user;
    /**
     * When set, initSuccess calls login() from inside the callback;
     * aLoginFromTheInitCallbackGoesAhead uses this to check that such a re-entrant login still
     * succeeds.
     */
    private volatile boolean loginOnInit;

    /**
     * Each callback records "name" or "name:message", which await matches exactly. For example,
     * payFail("user cancel") is stored as "payFail:user cancel".
     */
    private final ISdkEventListener listener = new ISdkEventListener() {
        public void initSuccess() {
            events.add("initSuccess");
            if (loginOnInit) {
                SytxSdk.getInstance().login();
            }
        }
        public void initFail(String message) { events.add("initFail:" + message); }
        public void loginSuccess(UserInfo userInfo) { user = userInfo; events.add("loginSuccess"); }
        public void loginFail(String message) { events.add("loginFail:" + message); }
        public void payFinish(String message) { events.add("payFinish:" + message); }
        public void payFail(String message) { events.add("payFail:" + message); }
        public void logout() { events.add("logout"); }
        public void exit() { events.add("exit"); }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Clearing the log means request(path) can only match requests made by the current test.
        server.clearReceived();
        // Payments are cancelled by default, so the first pay in payOrdersThenPaysThroughUc ends
        // in "user cancel" until the test calls setPaid(true).
        UCGameSdk.setPaid(false);
        // a fresh SytxSdk, attached as SytxApplication attaches it
        Field instance = SytxSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static field nulled, the next getInstance() builds a new SytxSdk, so config,
        // token and listener from an earlier test do not carry over.
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        SytxSdk.getInstance().onProxyAttachBaseContext(app, app);
        // With READ_PHONE_STATE granted, init skips the permission prompt;
        // permissionsAreAskedBeforeInit denies it to exercise that path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** Waits (bounded) until the event came, running main-looper work when idle is true. */
    private void await(String event, boolean idle) throws InterruptedException {
        // The bound is 500 rounds of 20 ms, about 10 s plus idle time. With idle false the main
        // looper is never run, so only work done off the main thread can add the event.
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            if (idle) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(20);
        }
        // The message lists every recorded event, so a failure shows what came instead.
        assertTrue(event + " not in " + events, events.contains(event));
    }

    /**
     * Returns the first logged request whose path matches exactly, polling for about 10 s; an
     * earlier request to the same path wins over a later one.
     */
    private StandInServer.Request request(String path) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (StandInServer.Request r : server.received()) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no request to " + path);
    }

    /** Init, then wait for the server's session (FusionInit sends no callback of its own). */
    private void init() throws InterruptedException {
        SytxSdk.getInstance().init(activity, listener);
        await("initSuccess", true);
        // initSuccess can come before the server reply has stored the session token, so this waits
        // (bounded) until the token is non-empty.
        for (int i = 0; i < 500 && SytxSdk.getInstance().getGameConfig().getToken().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertFalse(SytxSdk.getInstance().getGameConfig().getToken().isEmpty());
    }

    private void login() throws InterruptedException {
        init();
        SytxSdk.getInstance().login();
        await("loginSuccess", true);
    }

    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r7");
        role.setRoleName("hero");
        role.setRoleLevel(12);
        role.setServerId("s3");
        role.setSeverName("server three");
        return role;
    }

    /**
     * The amount is the only varying field; payment(0) drives the create-order failure case.
     */
    private static PaymentInfo payment(int amount) {
        PaymentInfo payment = new PaymentInfo();
        payment.setAmount(amount);
        payment.setOrderId("U100");
        payment.setProductName("60 gems");
        payment.setRoleInfo(role());
        return payment;
    }

    @Test
    public void initReachesServerAndChannel() throws Exception {
        init();
        StandInServer.Request r = request("/Api/Common/FusionInit");
        // Both appid and ver carry the configured app id "1001".
        assertEquals("1001", r.params.get("appid"));
        assertEquals("1001", r.params.get("ver"));
        assertNotNull(r.params.get("sign"));
        assertFalse(events.toString(), events.toString().contains("initFail"));
    }

    @Test
    public void initFailsOnServerErrorOrChannelFailure() throws Exception {
        SytxSdk.getInstance().init(activity, listener);
        await("initSuccess", true);
        // the platform refuses an unknown app: an ERROR reply
        SytxSdk.getInstance().getGameConfig().setAppId(0);
        // The same SytxSdk is initialized again, so each init call reuses the listener and differs
        // only in its config.
        SytxSdk.getInstance().init(activity, listener);
        await("initFail:ERROR:1001", true);
        // UC refuses a game id below 1
        HashMap<String, String> noGameId = new HashMap<String, String>();
        noGameId.put("Sytx_ServerHost", StandInServer.baseUrl());
        // Replacing the whole config map keeps the server host but drops every other key.
        SytxSdk.getInstance().getSdkParams().setConfig(noGameId);
        SytxSdk.getInstance().init(activity, listener);
        await("initFail:invalid game id", true);
    }

    @Test
    public void loginChecksTheChannelSessionWithTheServer() throws Exception {
        init();
        SytxSdk.getInstance().login();
        // Waiting without idling leaves the loading dialog's dismissal queued on the main looper,
        // so the dialog can be seen still showing before idle() hides it.
        await("loginSuccess", false);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(com.weldafen.dbtpy.aligames.R.id.sytx_tv_loading_dialog));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        StandInServer.Request r = request("/Api/Common/FusionLogin");
        // The sid sent in the first verinfo entry is the input from which SytxRoutes derives uid
        // and game token, so matching them shows the SDK copied the server's reply into UserInfo.
        String sid = new JSONArray(r.params.get("verinfo")).getJSONObject(0).getString("sid");
        assertEquals(SytxRoutes.uid(sid), user.getUid());
        assertEquals(SytxRoutes.gameToken(sid), user.getGametoken());
        assertEquals(SytxSdk.getInstance().getGameConfig().getSessid(), user.getSessid());
        // The sessid sent with FusionLogin, the one held in the game config, and the one in
        // UserInfo must all be the same value.
        assertEquals(r.params.get("sessid"), user.getSessid());
        assertFalse(user.getTime().isEmpty());

        // UC refuses a login from a finishing activity
        activity.finish();
        SytxSdk.getInstance().login();
        await("loginFail:login activity is finishing", true);
    }

    @Test
    public void aLoginFromTheInitCallbackGoesAhead() throws Exception {
        loginOnInit = true;
        init();
        await("loginSuccess", true);
    }

    @Test
    public void noNetworkHasNoNetworkType() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(Utils.getNetworkType(activity));
    }

    @Test
    public void payOrdersThenPaysThroughUc() throws Exception {
        login();
        SytxSdk.getInstance().pay(payment(6));
        await("payFail:user cancel", true);
        StandInServer.Request r = request("/Api/Member/FusionPay");
        assertEquals("U100", r.params.get("billno"));
        // The int amount 6 is sent as the string "6".
        assertEquals("6", r.params.get("amount"));
        assertEquals("r7", r.params.get("roleid"));

        UCGameSdk.setPaid(true);
        SytxSdk.getInstance().pay(payment(6));
        await("payFinish:pay finish", true);

        // setPaid(true) is still on, so an amount of 0 must fail at order creation rather than at
        // payment.
        SytxSdk.getInstance().pay(payment(0));
        await("payFail:create order fail", true);

        // The next FusionPay reply lacks notifyUrl, and the failure message is org.json's "No
        // value for notifyUrl" text.
        SytxRoutes.noNotifyUrlNext = true;
        SytxSdk.getInstance().pay(payment(6));
        await("payFail:No value for notifyUrl", true);
    }

    @Test
    public void roleDataReachesTheServer() throws Exception {
        login();
        SytxSdk.getInstance().submitExtraData(role());
        StandInServer.Request r = request("/Api/Rolemember/Roleinfo");
        assertEquals("r7", r.params.get("roleid"));
        assertEquals("hero", r.params.get("rolename"));
        assertEquals("12", r.params.get("rolelevel"));
        assertEquals("s3", r.params.get("serverid"));
        assertEquals("server three", r.params.get("servername"));
        // The uid sent with the role data is the one received at login.
        assertEquals(user.getUid(), r.params.get("uid"));
    }

    @Test
    public void logoutTellsTheGame() throws Exception {
        init();
        SytxSdk.getInstance().logout();
        // logout is reported without running the main looper.
        await("logout", false);
    }

    @Test
    public void exitAsksUcAndCancelKeepsTheGame() throws Exception {
        init();
        SytxSdk.getInstance().exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking Cancel and then idling must dismiss the dialog without reporting exit.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(events.contains("exit"));
        // confirm: this listener only records exit() (ShenYouSDK's would call System.exit)
        SytxSdk.getInstance().exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("exit", true);
    }

    @Test
    public void permissionsAreAskedBeforeInit() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SytxSdk.getInstance().init(activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a runtime permission request as an activity started for result, with
        // the requested names in an extra.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // After 200 ms neither a callback nor a server request may have happened: init waits for
        // the permission answer.
        Thread.sleep(200);
        assertTrue(events.isEmpty());
        assertTrue(server.received().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // This intent carries the extras of the system's permission reply; receiving it lets the
        // held init continue to initSuccess and FusionInit.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.READ_PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        await("initSuccess", true);
        request("/Api/Common/FusionInit");
    }
}
