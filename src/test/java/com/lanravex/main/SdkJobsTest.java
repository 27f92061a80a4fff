package com.lanravex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.server.UnionRoutes;

/**
 * The game's SDK commands, run from the start as the game's scripts run them.
 */
@RunWith(GameStart.Runner.class)
public class SdkJobsTest {

    static GameStart inited() throws Exception {
        GameStart game = GameStart.start();
        assertNotNull(game.sdk("SDKInit", "", "SDKInitCallback"));
        return game;
    }

    static JSONObject login(GameStart game, String type) throws Exception {
        String login = game.sdk("SDKLogin", type, "SDKLoginCallback");
        assertNotNull("login of type '" + type + "'", login);
        return new JSONObject(login);
    }

    static boolean sdkLogged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK")) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initAsksThePermissionsThenCallsBack() throws Exception {
        GameStart game = GameStart.start();
        JSONObject init = new JSONObject(game.sdk("SDKInit", "", "SDKInitCallback"));

        assertEquals("0", init.getString("code"));
        assertEquals("1001", init.getString("channelId"));
        assertEquals("2", init.getString("sdkId"));
        assertEquals("false", init.getString("sandbox"));
        assertEquals(PackageManager.PERMISSION_GRANTED, game.app.checkSelfPermission(Manifest.permission.CALL_PHONE));
        assertEquals(1, GameStart.received("/union/prefix").size());
        assertEquals(1, GameStart.received("/basic/init").size());
    }

    @Test
    public void loginOfEachTypeCallsBackWithTheUnionAccount() throws Exception {
        GameStart game = inited();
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
        LuaInterfaceCalls.login(game);

        assertTrue(game.until(() -> "登录验证失败".equals(ShadowToast.getTextOfLatestToast())));
        game.run(1000);
        assertTrue(game.lua("SDKLoginCallback").isEmpty());
    }

    @Test
    public void logOutCallsBackWithHandleTypeLogOut() throws Exception {
        GameStart game = inited();
        login(game, "");
        JSONObject logout = new JSONObject(game.sdk("SDKCommonHandle", "{\"method\":\"LogOut\"}", "SDKCommonHandleCallback"));

        assertEquals("LogOut", logout.getString("handleType"));
        assertEquals("0", logout.getString("code"));
    }

    @Test
    public void showLoginViewLogsIn() throws Exception {
        GameStart game = inited();
        assertNotNull(game.sdk("SDKCommonHandle", "{\"method\":\"ShowLoginView\"}", "SDKLoginCallback"));
    }

    @Test
    public void exitBeforeAnyChannelIsLoadedIsLeftToTheGame() throws Exception {
        GameStart game = GameStart.start();
        JSONObject exit = new JSONObject(game.sdk("SDKExit", "", "SDKExitCallback"));

        assertEquals("false", exit.getString("support"));
    }

    @Test
    public void exitOnTheChannelShowsItsExitDialog() throws Exception {
        GameStart game = inited();
        LuaInterfaceCalls.exit(game);

        assertTrue(game.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(game.lua("SDKExitCallback").isEmpty());
    }

    @Test
    public void checkUpdateOpensTheUrlInTheBrowser() throws Exception {
        GameStart game = GameStart.start();
        game.call("doSDKHandle(SDKCheckUpdate, http://update.example/game.apk)");
        game.run(200);

        Intent browser = game.started.get(game.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://update.example/game.apk", browser.getDataString());
    }

    /** The game-script calls these tests make without waiting for a callback. */
    static class LuaInterfaceCalls {
        static void login(GameStart game) throws Exception {
            game.call("doSDKHandle(SDKLogin, \"\")");
        }

        static void exit(GameStart game) throws Exception {
            game.call("doSDKHandle(SDKExit, \"\")");
        }
    }
}
