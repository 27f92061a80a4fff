/*
 * Runs the game's SDK commands end to end, each test starting the app through GameStart.start and
 * making calls as Lua makes them. Calls go either through sdk(), which waits for one named
 * callback, or through call() followed by until() or run(). Results are checked in the JSON that
 * Lua receives, in the requests StandInServer recorded (through GameStart.received), and in SDK
 * log lines, toasts and dialogs. Some tests set UnionRoutes fields or UCGameSdk.setPaid to change
 * the answers. Both classes are in GameStart's process-state list, so their static fields are
 * reset between tests.
 */
package com.lanravex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanravex.mmsdk.core.SdkContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.server.UnionRoutes;

/**
 * The game's SDK commands, run from the start as the game's scripts run them.
 */
@RunWith(GameStart.Runner.class)
public class SdkJobsTest {

    /**
     * Fails the test if SDKInitCallback does not arrive within await's 600 steps.
     */
    static GameStart inited() throws Exception {
        GameStart game = GameStart.start();
        assertNotNull(game.sdk("SDKInit", "", "SDKInitCallback"));
        return game;
    }

    /**
     * sdk returns null when the callback never comes, so the assertion names the login type that
     * failed before the value is parsed as JSON.
     */
    static JSONObject login(GameStart game, String type) throws Exception {
        String login = game.sdk("SDKLogin", type, "SDKLoginCallback");
        assertNotNull("login of type '" + type + "'", login);
        return new JSONObject(login);
    }

    /**
     * Scans every SDK-tagged line so far, by substring, so a message logged earlier in the same
     * test also counts.
     */
    static boolean sdkLogged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK")) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The permission requests of init are granted by step, since answerPermissions defaults to
     * true; CALL_PHONE being granted shows init asked for it.
     */
    @Test
    public void initAsksThePermissionsThenCallsBack() throws Exception {
        GameStart game = GameStart.start();
        JSONObject init = new JSONObject(game.sdk("SDKInit", "", "SDKInitCallback"));

        assertEquals("0", init.getString("code"));
        assertEquals("1001", init.getString("channelId"));
        assertEquals("2", init.getString("sdkId"));
        assertEquals("false", init.getString("sandbox"));
        assertEquals(PackageManager.PERMISSION_GRANTED, game.app.checkSelfPermission(Manifest.permission.CALL_PHONE));
        // Exactly one request each, because start clears what the server received, and init must
        // not repeat them.
        assertEquals(1, GameStart.received("/union/prefix").size());
        assertEquals(1, GameStart.received("/basic/init").size());
    }

    @Test
    public void loginOfEachTypeCallsBackWithTheUnionAccount() throws Exception {
        GameStart game = inited();
        // Each of the three types must produce a full union account, and each login sends one
        // getToken request, three in all.
        for (String type : new String[]{"", "0", "1"}) {
            JSONObject login = login(game, type);
            assertTrue(login.getInt("uid") > 0);
            assertTrue(login.getString("token").startsWith("ut-"));
            assertEquals("100", login.getString("appid"));
            assertEquals("2", login.getString("sdkid"));
            assertEquals("1001", login.getString("channelId"));
        }
        assertEquals(3, GameStart.received("/user/getToken").size());
    }

    @Test
    public void aRefusedLoginShowsTheToastAndNoCallback() throws Exception {
        GameStart game = inited();
        UnionRoutes.refuseLogin = true;
        game.call("doSDKHandle(SDKLogin, \"\")");

        // The refused login ends in a toast, not a callback.
        assertTrue(game.until(() -> "登录验证失败".equals(ShadowToast.getTextOfLatestToast())));
        // One more second of run makes sure no late SDKLoginCallback follows the toast.
        game.run(1000);
        assertTrue(game.lua("SDKLoginCallback").isEmpty());
    }

    /**
     * The amount "600" shows up as money "6.0" in the union order and as amount "6" at the
     * channel, as asserted below.
     */
    static final String PAY = "doSDKHandle(SDKPay, {\"amount\":\"600\",\"playerId\":\"7\",\"serverId\":\"2\","
            + "\"rechargeId\":\"30\",\"orderId\":\"G-1\",\"orderTitle\":\"60 gems\",\"nickName\":\"hero\","
            + "\"playerLv\":\"12\",\"createDate\":\"2026-12-12\"})";

    @Test
    public void payGoesThroughTheUnionOrderToTheChannel() throws Exception {
        GameStart game = inited();
        login(game, "");
        game.call(PAY);
        // The first payment ends with the failure line in the SDK log. Because sdkLogged also sees
        // old lines, the second payment below waits for a different message.
        assertTrue(game.until(() -> sdkLogged("支付失败")));

        StandInServer.Request order = GameStart.received("/pay/getOrder").get(0);
        assertEquals("G-1", new JSONObject(order.body).getString("gameOrderNo"));
        assertEquals("6.0", new JSONObject(order.body).getString("money"));
        StandInServer.Request channelOrder = GameStart.received("/Api/Member/FusionPay").get(0);
        // The channel's bill number is the union's order number, which starts with "U".
        assertTrue(channelOrder.params.get("billno").startsWith("U"));
        assertEquals("6", channelOrder.params.get("amount"));

        // Makes the channel report the next payment as paid.
        cn.uc.gamesdk.UCGameSdk.setPaid(true);
        game.call(PAY);
        assertTrue(game.until(() -> sdkLogged("支付成功")));
    }

    @Test
    public void anOrderWithChangeOneGoesToMmPay() throws Exception {
        GameStart game = inited();
        login(game, "");
        // With switchPay the union order goes to the MM SDK's pay instead of the channel. It sets
        // the MM pay info and sends no FusionPay request.
        UnionRoutes.switchPay = true;
        game.call(PAY);

        assertTrue(game.until(() -> SdkContext.getInstance().getPayInfo() != null));
        assertTrue(SdkContext.getInstance().getPayInfo().billNo.startsWith("U"));
        assertEquals("6.0", SdkContext.getInstance().getPayInfo().money);
        assertTrue(GameStart.received("/Api/Member/FusionPay").isEmpty());
    }

    @Test
    public void activityResultsReachTheMmSdk() throws Exception {
        GameStart game = inited();
        // 4711 is an arbitrary request code; the MMSDK log line that contains it proves the result
        // was passed on.
        shadowOf(game.activity).callOnActivityResult(4711, Activity.RESULT_OK, null);
        game.run(100);

        boolean reached = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MMSDK")) {
            reached |= item.msg.contains("requestCode = 4711");
        }
        assertTrue(reached);
    }

    @Test
    public void logOutCallsBackWithHandleTypeLogOut() throws Exception {
        GameStart game = inited();
        login(game, "");
        // The logout answer comes through SDKCommonHandleCallback, with handleType telling Lua
        // which command it answers.
        JSONObject logout = new JSONObject(game.sdk("SDKCommonHandle", "{\"method\":\"LogOut\"}", "SDKCommonHandleCallback"));

        assertEquals("LogOut", logout.getString("handleType"));
        assertEquals("0", logout.getString("code"));
    }

    @Test
    public void reportDataReachesTheSytxServer() throws Exception {
        GameStart game = inited();
        login(game, "");
        game.call("doSDKHandle(SDKCommonHandle, {\"method\":\"ReportData\",\"dataType\":\"3\",\"roleMoney\":\"50\","
                + "\"roleID\":\"7\",\"roleLv\":\"12\",\"roleName\":\"hero\",\"serverID\":\"2\",\"serverName\":\"s2\","
                + "\"roleCreateTime\":\"1\",\"roleUpTime\":\"2\"})");

        // The role fields roleID, serverID and serverName reach the server as the lowercase
        // parameters roleid, serverid and servername.
        assertTrue(game.until(() -> !GameStart.received("/Api/Rolemember/Roleinfo").isEmpty()));
        StandInServer.Request role = GameStart.received("/Api/Rolemember/Roleinfo").get(0);
        assertEquals("7", role.params.get("roleid"));
        assertEquals("2", role.params.get("serverid"));
        assertEquals("s2", role.params.get("servername"));
    }

    @Test
    public void showLoginViewLogsIn() throws Exception {
        GameStart game = inited();
        // ShowLoginView answers through the login callback, not through SDKCommonHandleCallback.
        assertNotNull(game.sdk("SDKCommonHandle", "{\"method\":\"ShowLoginView\"}", "SDKLoginCallback"));
    }

    @Test
    public void exitOnTheChannelShowsItsExitDialog() throws Exception {
        GameStart game = inited();
        game.call("doSDKHandle(SDKExit, \"\")");

        assertTrue(game.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Exit the game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(game.lua("SDKExitCallback").isEmpty());
    }

    @Test
    public void exitWithoutAChannelExitIsLeftToTheGame() throws Exception {
        GameStart game = GameStart.start();
        JSONObject exit = new JSONObject(game.sdk("SDKExit", "", "SDKExitCallback"));

        assertEquals("false", exit.getString("support"));
    }

    @Test
    public void restartComesBackInTheGameActivity() throws Exception {
        GameStart game = GameStart.start();
        Activity before = game.activity;
        game.call("doSDKHandle(DoRestart, \"\")");

        // step opens starts within the app's package, so the new AppActivity appears in
        // game.activity while the old one finishes.
        assertTrue(game.until(() -> game.activity instanceof AppActivity && game.activity != before));
        assertTrue(before.isFinishing());
    }

    @Test
    public void checkUpdateOpensTheUrlInTheBrowser() throws Exception {
        GameStart game = GameStart.start();
        // The URL is passed unquoted; split keeps it as one argument because it holds no comma,
        // and value leaves text without quotes unchanged.
        game.call("doSDKHandle(SDKCheckUpdate, http://update.example/game.apk)");
        game.run(200);

        // The browser intent is recorded in started but not opened, because it targets no
        // component of the app's package.
        Intent browser = game.started.get(game.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://update.example/game.apk", browser.getDataString());
    }
}
