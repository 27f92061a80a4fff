/*
 * Plays the WeChat app's part for the game's share and login flows, through GameStart running the
 * whole game. installWeChat registers a package signed the way the WeChat SDK checks, so the SDK
 * treats WeChat as installed. The tests send a request from the game's script side with game.call,
 * read the intent the app sent to the WeChat package with request(), and reply with answer().
 * answer() starts WXEntryActivity with WeChat's response extras, as WeChat delivers them. The
 * results are checked either in the script callbacks the game records, or in what StandInServer
 * received.
 */
package com.weldafen.dbtpy.aligames.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.lanravex.main.GameStart;
import com.lanravex.mmsdk.MMAPI;
import com.lanravex.mmsdk.publicapi.bean.MMUser;
import com.lanravex.mmsdk.publicapi.interfaces.LoginCallBack;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.MMRoutes;

/** WeChat share and WeChat login from the start, the WeChat app's part played here: its requests and answers. */
@RunWith(GameStart.Runner.class)
public class WXEntryActivityTest {
    static final String WECHAT = "com.tencent.mm";

    /** The WeChat app on the device, signed as the WeChat SDK expects it. */
    static void installWeChat(GameStart game) throws Exception {
        // The SDK's expected signature is read from its own constant, so the installed package's
        // signature always matches whatever value that SDK build checks against.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.signatures = new Signature[]{new Signature((String) field.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        shadowOf(game.app.getPackageManager()).installPackage(info);
    }

    /** The requests the app sent to WeChat (their extras), oldest first. */
    static List<Bundle> requests(GameStart game) {
        List<Bundle> requests = new ArrayList<>();
        for (Intent intent : game.started) {
            // Only intents addressed explicitly to the WeChat package count; intents with no
            // component are skipped.
            if (intent.getComponent() != null && WECHAT.equals(intent.getComponent().getPackageName())) {
                requests.add(intent.getExtras());
            }
        }
        return requests;
    }

    /** The next request the app sends to WeChat, within 30 s. */
    static Bundle request(GameStart game) {
        // Counts before waiting so the returned bundle is the first request sent after this call,
        // not an older one.
        int before = requests(game).size();
        assertTrue("a request to WeChat", game.until(() -> requests(game).size() > before));
        return requests(game).get(before);
    }

    /** WeChat's answer, sent to the app's WXEntryActivity as WeChat sends it. */
    static void answer(GameStart game, BaseResp resp) throws Exception {
        Bundle extras = new Bundle();
        // toBundle writes the response's own fields; the _mmessage_ extras added next are what
        // WXEntryActivity's handling reads besides them.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=wxaligames000001";
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent().setClassName(game.app.getPackageName(), WXEntryActivity.class.getName())
                .putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, WECHAT))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        game.app.startActivity(intent);
        // The answer is only checked as handled once WXEntryActivity has become the current
        // activity and is already finishing.
        assertTrue(game.until(() -> game.activity instanceof WXEntryActivity));
        assertTrue("WXEntryActivity closes after the answer", game.activity.isFinishing());
    }

    static GameStart inited() throws Exception {
        GameStart game = GameStart.start();
        // SDKInit must answer through SDKInitCallback before any share or login is tried.
        assertNotNull(game.sdk("SDKInit", "", "SDKInitCallback"));
        return game;
    }

    static SendMessageToWX.Resp shareAnswer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void shareAnImageOrALinkCallsBackWithWeChatsAnswer() throws Exception {
        GameStart game = inited();
        installWeChat(game);
        File image = new File(game.app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // type 0 with to 0 shares the image file as a chat message. It goes out as command type 2
        // with the session scene.
        game.call("doSDKHandle(SDKCommonHandle, {\"method\":\"Share\",\"title\":\"t\",\"url\":\"http://x/\","
                + "\"type\":0,\"to\":0,\"img\":\"" + image + "\"})");
        Bundle sent = request(game);
        assertEquals(2, sent.getInt("_wxapi_command_type"));
        assertEquals("weixin://sendreq?appid=wxaligames000001", sent.getString("_mmessage_content"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
        answer(game, shareAnswer(BaseResp.ErrCode.ERR_OK));
        // The second argument of game.await counts up with each share in this test: 0, 1, 2, then
        // 3.
        assertEquals("success", game.await("SDKShareCallback", 0));

        String link = "doSDKHandle(SDKCommonHandle, {\"method\":\"Share\",\"title\":\"t\",\"url\":\"http://x/\",\"type\":1,\"to\":1})";
        game.call(link);
        // type 1 with to 1 shares the link to the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request(game).getInt("_wxapi_sendmessagetowx_req_scene"));
        // Each error code other than ERR_OK, whether cancel, denied or send failed, reports
        // "fail".
        answer(game, shareAnswer(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("fail", game.await("SDKShareCallback", 1));

        game.call(link);
        request(game);
        answer(game, shareAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED));
        assertEquals("fail", game.await("SDKShareCallback", 2));

        game.call(link);
        request(game);
        answer(game, shareAnswer(BaseResp.ErrCode.ERR_SENT_FAILED));
        assertEquals("fail", game.await("SDKShareCallback", 3));
    }

    @Test
    public void shareWithoutWeChatShowsTheToast() throws Exception {
        GameStart game = inited();
        game.call("doSDKHandle(SDKCommonHandle, {\"method\":\"Share\",\"title\":\"t\",\"url\":\"http://x/\",\"type\":1})");

        assertTrue(game.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("未安装微信")));
        // Lets the game run another second so a late request or callback would still show up
        // before the checks below.
        game.run(1000);
        assertTrue(requests(game).isEmpty());
        assertTrue(game.lua("SDKShareCallback").isEmpty());
    }

    @Test
    public void weChatLoginSendsTheAuthRequestAndLogsInWithTheCode() throws Exception {
        GameStart game = inited();
        installWeChat(game);
        // the waiting dialog spins: its frames come as the clock moves; no menu polling (sleep doesn't wait here)
        ShadowChoreographer.setPaused(true);
        com.lanravex.mmsdk.MMSDK.isExit = true;
        final AtomicReference<Object> result = new AtomicReference<>();
        MMAPI.weixinLogin("wxaligames000001", new LoginCallBack() {
            @Override
            public void loginSuccess(MMUser user) {
                result.set(user);
            }

            @Override
            public void loginFailed(String error) {
                result.set("failed:" + error);
            }

            @Override
            public void loginCannel() {
                result.set("cancel");
            }
        });

        Bundle sent = request(game);
        // Login goes out as command type 1, asking for the snsapi_userinfo scope.
        assertEquals(1, sent.getInt("_wxapi_command_type"));
        assertEquals("snsapi_userinfo", sent.getString("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        answer(game, resp);

        assertTrue(game.until(() -> result.get() != null));
        assertTrue(String.valueOf(result.get()), result.get() instanceof MMUser);
        boolean sent106 = false;
        for (standin.server.StandInServer.Request request : GameStart.received(MMRoutes.PATH)) {
            // Checks every request the server received on MMRoutes.PATH for one with action 106,
            // the request that exchanges the WeChat code for the login.
            sent106 |= MMRoutes.actionOf(request) == 106;
        }
        assertTrue(sent106);
    }
}
