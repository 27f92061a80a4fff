/*
 * Each test starts the app with GameStart.start and checks the union layer by its effects: files
 * on disk, shared preferences, StandInServer requests, dialogs and the uncaught-exception handler.
 * Some tests set UnionRoutes fields before a call to shape the server's answers. The Runner
 * installs a handler that records crashes into GameStart.systemCrashes before the app starts. The
 * last test uses that handler to see that the app's own handler passes exceptions on.
 */
package com.lanravex.mmcy.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;

import com.lanravex.main.GameStart;
import com.lanravex.mmcy.union.sdk.http.UnionHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;
import standin.server.UnionRoutes;

/**
 * The union layer's own work during the game's jobs: the hot-fix download, the slow-request report, the
 * permission answer, the invite code and the crash report.
 */
@RunWith(GameStart.Runner.class)
public class UnionSDKTest {

    @Test
    public void initDownloadsANewerHotFix() throws Exception {
        GameStart game = GameStart.start();
        assertNotNull(game.sdk("SDKInit", "", "SDKInitCallback"));

        // Init leaves exactly one file in the odex directory, holding the downloaded hot-fix. It
        // also stores the hot-fix version under Union_SDK_VERSION.
        File[] files = game.app.getDir("odex", Context.MODE_PRIVATE).listFiles();
        assertEquals(1, files.length);
        assertEquals("dex\n035\0 union hot-fix", new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
        assertEquals(UnionRoutes.HOTFIX_VERSION, game.app.getSharedPreferences("union_sdk", Context.MODE_PRIVATE)
                .getString("Union_SDK_VERSION", ""));
    }

    @Test
    public void aSecondInitDoesNotStartTheUnionAgain() throws Exception {
        GameStart game = GameStart.start();
        assertNotNull(game.sdk("SDKInit", "", "SDKInitCallback"));
        // The second init runs for two seconds, and the single prefix request shows the union was
        // not started again.
        game.call("doSDKHandle(SDKInit, \"\")");
        game.run(2000);
        assertEquals(1, GameStart.received("/union/prefix").size());
    }

    @Test
    public void aGetWithParametersIsSentWithoutABody() throws Exception {
        GameStart.start();
        final String[] answer = {null};
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", "1");
        // The answer is checked right after httpPost returns, with no step in between, so the
        // callback must have run by then.
        new UnionHttpUtils().httpPost(StandInServer.baseUrl() + "union/prefix", params, "GET", false,
                new UnionHttpUtils.ReqCallBack() {
                    public void onReqSuccess(int statusCode, String result) {
                        answer[0] = "ok";
                    }

                    public void onReqFailed(int statusCode, String errorMsg) {
                        answer[0] = "failed " + statusCode;
                    }
                });
        assertEquals("ok", answer[0]);
        assertEquals("GET", GameStart.received("/union/prefix").get(0).method);
    }

    @Test
    public void aSlowRequestIsReportedToTheServer() throws Exception {
        GameStart game = GameStart.start();
        assertNotNull(game.sdk("SDKInit", "", "SDKInitCallback"));
        // Delays the server's login answer by 1200 ms. The union then reports the request with
        // logType "1", and the content names the getToken URL.
        UnionRoutes.loginDelayMillis = 1200;
        assertNotNull(game.sdk("SDKLogin", "", "SDKLoginCallback"));

        assertTrue(game.until(() -> !GameStart.received("/app/systemErrorLog").isEmpty()));
        JSONObject log = new JSONObject(GameStart.received("/app/systemErrorLog").get(0).body);
        assertEquals("1", log.getString("logType"));
        assertTrue(new JSONObject(log.getString("content")).getString("apiUrl").endsWith("user/getToken"));
    }

    @Test
    public void anInterruptedPermissionRequestIsAskedAgain() throws Exception {
        GameStart game = GameStart.start();
        // With answers turned off, step leaves the init permission request pending.
        game.answerPermissions = false;
        game.call("doSDKHandle(SDKInit, \"\")");
        game.run(200);
        String[] asked = shadowOf(game.activity).getLastRequestedPermission().requestedPermissions;
        // An empty results array answers the request as interrupted, which must bring up the retry
        // dialog.
        game.activity.onRequestPermissionsResult(0, asked, new int[0]);
        game.run(200);

        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限拒绝会导致无法正常使用，请重新获取权限", shadowOf(retry).getMessage().toString());
        // Confirming the dialog asks again, and once step grants it, init completes.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.answerPermissions = true;
        assertNotNull(game.await("SDKInitCallback", 0));
        game.run(2000);
        // Two more seconds still give exactly one init callback, so the retry did not run init
        // twice.
        assertEquals(1, game.lua("SDKInitCallback").size());
    }

    @Test
    public void theInviteCodeOnTheClipboardReachesTheGame() throws Exception {
        GameStart game = GameStart.start();
        // The mark is Base64-encoded onto the clipboard before init. Its invite code A1B2 must
        // reach Lua as agent_code through SDKExtraDataCallback.
        String mark = "mmsource:{\"channel\":\"7\",\"invite\":\"A1B2\"}";
        ((ClipboardManager) game.app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("", Base64.encodeToString(mark.getBytes("UTF-8"), Base64.NO_WRAP)));
        assertNotNull(game.sdk("SDKInit", "", "SDKInitCallback"));

        assertEquals("{\"agent_code\":\"A1B2\"}", game.await("SDKExtraDataCallback", 0));
    }

    @Test
    public void anUncaughtExceptionIsReportedThenHandedOn() throws Exception {
        GameStart game = GameStart.start();
        IllegalStateException crash = new IllegalStateException("boom in the game");
        // Calls the default handler the app set over the Runner's. It writes union_crash.log and
        // then hands the same exception to the Runner's handler once, which shows as the single
        // entry in systemCrashes.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        String report = new String(Files.readAllBytes(new File(game.app.getFilesDir(), "union_crash.log").toPath()), "UTF-8");
        assertTrue(report, report.contains("java.lang.IllegalStateException: boom in the game"));
        assertEquals(1, GameStart.systemCrashes.size());
        assertEquals(crash, GameStart.systemCrashes.get(0));
    }
}
