package com.lanravex.mmcy.union.sdk.defaultSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.lanravex.main.GameStart;
import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.plugin.UnionPay;
import com.lanravex.mmcy.union.sdk.plugin.UnionUser;
import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.pay.web.JsBridge;
import com.lanravex.mmsdk.ui.DialogStack;
import com.lanravex.mmsdk.ui.OutsideTouchDialog;
import com.lanravex.mmsdk.ui.custom.LoadingDialog;
import com.lanravex.mmsdk.utils.ResourceIds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.MMRoutes;
import standin.server.StandInServer;

/**
 * The MM SDK as the channel: a build whose plugin list names MMUser and MMPay (Union_SDK_ID 1), run from the start
 * through the game's Sdk as the game's scripts run it. Robolectric runs no JS, so where an SDK page is open the test
 * plays the page's part (what it sends to MMJSObject).
 */
@RunWith(GameStart.Runner.class)
public class MMChannelTest {
    /**
     * The game-side pay order the pay test passes to SDKPay; amount 600 shows up in the cashier's
     * pay info as money "6.0", and playerId, serverId, rechargeId and createDate come back in its
     * extraInfo.
     */
    static final String PAY = "{\"amount\":\"600\",\"playerId\":\"7\",\"serverId\":\"2\",\"rechargeId\":\"30\","
            + "\"orderId\":\"G-1\",\"orderTitle\":\"60 gems\",\"nickName\":\"hero\",\"playerLv\":\"12\",\"createDate\":\"1\"}";

    /**
     * Starts an MM build of the game: the shipped config files with the MM plugins and SDK id laid over the app's
     * assets, read as the app reads them when it starts. The SDK's pages come from the shipped H5 package.
     */
    static GameStart mmBuild() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AssetManager assets = app.getAssets();
        // The overrides go in a zip under assets/, laid out like an APK, so the AssetManager can
        // take the zip as one more asset path.
        File apk = new File(app.getCacheDir(), "mm-build.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/union_plugin_config.properties"));
            // Swaps the plugin class names so the union loads MMUser and MMPay; if the shipped
            // file stops naming the ShenYou classes, replace changes nothing and the plugin
            // asserts in initGoesThroughMm fail.
            zip.write(asset(assets, "union_plugin_config.properties").replace(".ShenYouUser", ".defaultSDK.MMUser")
                    .replace(".ShenYouPay", ".defaultSDK.MMPay").getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("assets/union_developer_config.properties"));
            // Only the exact text "Union_SDK_ID=2" is changed; the init callback later reports the
            // result back as sdkId "1".
            zip.write(asset(assets, "union_developer_config.properties").replace("Union_SDK_ID=2", "Union_SDK_ID=1")
                    .getBytes("UTF-8"));
        }
        // addAssetPath is hidden from the public AssetManager API, so it is reached by reflection.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Runs only after the zip is added as an asset path, so the config the union reads at
        // attach time is the MM build's.
        UnionSDK.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        // Clears route state an earlier test may have left, such as refusals or config values,
        // before the game's init reaches the routes.
        MMRoutes.reset();
        GameStart game = GameStart.start();
        // SDKInit has to call back before anything else runs; initGoesThroughMm reads this first
        // SDKInitCallback.
        assertNotNull(game.sdk("SDKInit", "", "SDKInitCallback"));
        // no menu polling: SystemClock.sleep doesn't wait under Robolectric
        com.lanravex.mmsdk.MMSDK.isExit = true;
        return game;
    }

    private static String asset(AssetManager assets, String name) throws Exception {
        try (Scanner scanner = new Scanner(assets.open(name), "UTF-8")) {
            // The "\A" delimiter matches only at the start of the input, so next() returns the
            // whole file as one token; an empty asset would make next() throw.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * Runs the main looper a task at a time until the MM waiting dialog shows, and ends its spin (an endless
     * animation keeps Robolectric's looper busy for ever); the dialog closes as the SDK closes it.
     */
    static void endWaiting() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 3000 passes; when the looper is idle the pass sleeps 10 ms so that background
        // threads can post work, which bounds the wait at roughly 30 seconds plus task time.
        for (int i = 0; i < 3000 && !(ShadowDialog.getLatestDialog() instanceof LoadingDialog
                && ShadowDialog.getLatestDialog().isShowing()); i++) {
            // A busy looper runs one task at a time, so the loop stops as soon as the dialog shows
            // rather than draining the looper into the endless animation.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        // If the dialog never showed, this may be another dialog or null, and the lookup below
        // fails instead of the test hanging.
        Dialog waiting = ShadowDialog.getLatestDialog();
        // A repeat count of 0 and a duration of 0 make the animation's next frame its last, so the
        // looper can go idle again.
        waiting.findViewById(ResourceIds.getIdRes("im_wait")).getAnimation().setRepeatCount(0);
        waiting.findViewById(ResourceIds.getIdRes("im_wait")).getAnimation().setDuration(0);
    }

    /** A login the game's script asks for (a LuaInterface call), through MM's waiting dialog. */
    static JSONObject login(GameStart game, String call) throws Exception {
        // Counts the login callbacks so far, so that await takes only one that arrives after this
        // call.
        int before = game.lua("SDKLoginCallback").size();
        game.call(call);
        endWaiting();
        String login = game.await("SDKLoginCallback", before);
        // The script call is the failure message, so a missing login names the path that failed.
        assertNotNull(call, login);
        return new JSONObject(login);
    }

    static boolean sdkLogged(String message) {
        return sdkLogs(message) > 0;
    }

    /** How many of the game's Sdk log lines hold this text. */
    static int sdkLogs(String message) {
        int lines = 0;
        // Only lines tagged SDK are read, and a line counts once however often it holds the text;
        // a second failed login therefore makes sdkLogs("登录失败") return 2.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK")) {
            lines += item.msg.contains(message) ? 1 : 0;
        }
        return lines;
    }

    /** The SDK page on top once it has loaded this page of the package. */
    static WebView page(GameStart game, String name) {
        // Waits until the top dialog has a WebView whose last loaded URL ends with "/" + name, for
        // example ".../login.html", so that a page still loading is not taken.
        assertTrue(name, game.until(() -> top() != null && web(top()) != null
                && String.valueOf(shadowOf(web(top())).getLastLoadedUrl()).endsWith("/" + name)));
        return web(top());
    }

    private static OutsideTouchDialog top() {
        List<OutsideTouchDialog> dialogs = DialogStack.getInstance().getDialogs();
        // DialogStack keeps its newest dialog last, and that is the one on top; the method returns
        // null when no SDK dialog is open.
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    private static WebView web(Dialog dialog) {
        return dialog.findViewById(ResourceIds.getIdRes("web_content"));
    }

    /** What the page sends: MMJSObject.wakeUpNativeObject({"type": code, "param": JSON text}). */
    static void send(WebView page, int type, JSONObject param) throws Exception {
        // Loading about:blank first replaces the last loaded URL, so answer cannot be satisfied by
        // a callback URL from an earlier send.
        page.loadUrl("about:blank");
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("MMJSObject");
        // param goes in as JSON text inside the outer object, not as a nested object, as the page
        // sends it.
        bridge.wakeUpNativeObject(new JSONObject().put("type", type).put("param", param.toString()).toString());
    }

    /** The page's callback as the bridge calls it: javascript:name('<Base64 JSON>'). */
    static JSONObject answer(GameStart game, WebView page, String callback) throws Exception {
        // The bridge answers with a URL such as "javascript:onLogin('<Base64>')".
        String prefix = "javascript:" + callback + "('";
        assertTrue(game.until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(prefix)));
        String url = shadowOf(page).getLastLoadedUrl();
        // Drops the prefix and the trailing "')" and decodes the rest with Base64 flags 0
        // (DEFAULT).
        return new JSONObject(new String(Base64.decode(url.substring(prefix.length(), url.length() - 2), 0), "UTF-8"));
    }

    static List<Integer> actions() {
        List<Integer> actions = new ArrayList<Integer>();
        // Every request the MM path received is mapped to its action number in arrival order; the
        // init test expects 101 first.
        for (StandInServer.Request request : GameStart.received(MMRoutes.PATH)) {
            actions.add(MMRoutes.actionOf(request));
        }
        return actions;
    }

    /** The app installed on the device (signed by someone else). */
    static void install(String packageName) {
        // Registers the package with the shadow package manager, so that the SDK's check for the
        // QQ or WeChat app finds it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void initGoesThroughMm() throws Exception {
        GameStart game = mmBuild();
        // The first SDKInitCallback, the one mmBuild waited for.
        JSONObject init = new JSONObject(game.lua("SDKInitCallback").get(0));

        assertEquals("0", init.getString("code"));
        assertEquals("1", init.getString("sdkId"));
        assertEquals("0", init.getString("channelId"));
        assertTrue(UnionUser.getInstance().getUserPlugin() instanceof MMUser);
        assertTrue(UnionPay.getInstance().getPayPlugin() instanceof MMPay);
        // The first request init sends to the MM routes is action 101.
        assertEquals(101, (int) actions().get(0));
    }

    @Test
    public void quickLoginCallsBackWithTheMmProfileAndShowsTheFloatBall() throws Exception {
        GameStart game = mmBuild();
        // Argument "0" takes the quick-login path, which the server sees as action 104.
        JSONObject login = login(game, "doSDKHandle(SDKLogin, \"0\")");

        String uid = login.getString("msdkuid");
        assertTrue(actions().contains(104));
        // The uid reaches the game server's /user/getToken inside the extension JSON, and that
        // server's token is the one with the "ut-" prefix.
        assertEquals(uid, new JSONObject(new JSONObject(GameStart.received("/user/getToken").get(0).body)
                .getString("extension")).getString("uid"));
        assertTrue(login.getString("token").startsWith("ut-"));
        assertEquals("1", login.getString("sdkid"));
        assertEquals("mm" + uid, login.getString("nickName"));
        assertEquals("mm" + uid, login.getString("userName"));
        assertTrue(login.getString("headUrl").contains(uid));
        assertEquals("o" + uid, login.getString("openid"));
        assertEquals("u" + uid, login.getString("unionid"));
        assertEquals("13800" + uid, login.getString("phone"));
        // The float ball is created asynchronously after login, so the test waits for it before
        // checking that it is attached.
        assertTrue(game.until(() -> com.lanravex.mmsdk.MMSDK.getInstance().getMmFloatView() != null));
        assertTrue(com.lanravex.mmsdk.MMSDK.getInstance().getMmFloatView().isAttachedToWindow());
    }

    @Test
    public void qqAndWeChatLoginsNeedTheirApps() throws Exception {
        GameStart game = mmBuild();
        // Without QQ installed, the login fails with a toast and one 登录失败 log line; the WeChat
        // attempt below adds a second line.
        game.call("showQQLoginDialog()");
        assertTrue(game.until(() -> sdkLogged("登录失败")));
        assertEquals("手机未安装QQ，请安装后重试！", ShadowToast.getTextOfLatestToast());
        game.call("showWXLoginDialog()");
        assertTrue(game.until(() -> sdkLogs("登录失败") == 2));
        assertEquals("手机未安装微信，请安装后重试！", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mobileqq");
        // Once QQ is registered, the QQ login goes through MM's waiting dialog and reaches the
        // server as action 153.
        JSONObject login = login(game, "showQQLoginDialog()");
        assertTrue(login.getString("nickName").startsWith("QQ"));
        assertTrue(actions().contains(153));

        install("com.tencent.mm");
        // The QQ account is logged out before the WeChat attempt.
        assertNotNull(game.sdk("SDKCommonHandle", "{\"method\":\"LogOut\"}", "SDKCommonHandleCallback"));
        game.call("showWXLoginDialog()");
        endWaiting();
        // Nothing plays WeChat's part, so the path is checked only as far as the SDK storing its
        // WeChat app id.
        assertTrue(game.until(() -> "wxaligames000001".equals(SdkContext.getInstance().getWxAppId())));
    }

    @Test
    public void defaultLoginPageCancelledThenAccountPageLogin() throws Exception {
        GameStart game = mmBuild();
        // Argument "" opens the login page; the page's type 101 message with num 1 ends the login
        // without a user, which the Sdk logs as 登录失败.
        game.call("doSDKHandle(SDKLogin, \"\")");
        endWaiting();
        send(page(game, "login.html"), 101, new JSONObject().put("num", 1));
        assertTrue(game.until(() -> sdkLogged("登录失败")));

        int before = game.lua("SDKLoginCallback").size();
        // Argument "1" opens the account login page as well.
        game.call("doSDKHandle(SDKLogin, \"1\")");
        endWaiting();
        WebView page = page(game, "login.html");
        // Type 300 asks the native side to make API call 103 with these credentials and to answer
        // through the page callback named onLogin.
        send(page, 300, new JSONObject().put("apiType", 103).put("bShowLoading", 0).put("extraParam", "")
                .put("callback", "onLogin").put("param", new JSONObject().put("userName", "13800000000")
                        .put("password", "secret")));
        JSONObject answer = answer(game, page, "onLogin");
        // Type 500 hands the API answer back as the login result, which ends in SDKLoginCallback.
        send(page, 500, new JSONObject().put("param", answer));

        JSONObject login = new JSONObject(game.await("SDKLoginCallback", before));
        // The uid sits at data.data.uid in the API answer and becomes the login's msdkuid.
        assertEquals(answer.getJSONObject("data").getJSONObject("data").getString("uid"), login.getString("msdkuid"));
    }

    @Test
    public void payGoesThroughTheMmCashier() throws Exception {
        GameStart game = mmBuild();
        login(game, "doSDKHandle(SDKLogin, \"0\")");
        game.call("doSDKHandle(SDKPay, " + PAY + ")");
        WebView cashier = page(game, "zf.html");
        // The cashier's pay info is checked while zf.html is open: a bill number starting with
        // "U", money 600 shown as "6.0", and the extra fields joined as key=value pairs.
        assertTrue(SdkContext.getInstance().getPayInfo().billNo.startsWith("U"));
        assertEquals("6.0", SdkContext.getInstance().getPayInfo().money);
        assertEquals("player_id=7,server_id=2,rechargeId=30,orderCreateDate=1", SdkContext.getInstance().getPayInfo().extraInfo);
        // Clicking the cashier's im_left view closes it without paying, which the Sdk logs as
        // 支付失败.
        top().findViewById(ResourceIds.getIdRes("im_left")).performClick();
        assertTrue(game.until(() -> sdkLogged("支付失败")));

        game.call("doSDKHandle(SDKPay, " + PAY + ")");
        cashier = page(game, "zf.html");
        // Type 505 with needPay "false" reports the order as needing no payment, which the Sdk
        // logs as 支付成功.
        send(cashier, 505, new JSONObject().put("payParam", new JSONObject().put("payUrl", "").put("payFlag", "")
                .put("needPay", "false").put("orderType", "0")));
        assertTrue(game.until(() -> sdkLogged("支付成功")));
        // Each SDKPay call fetched one order from the game server, two in all.
        assertEquals(2, GameStart.received("/pay/getOrder").size());
    }

    @Test
    public void logOutThenAnotherAccount() throws Exception {
        GameStart game = mmBuild();
        String first = login(game, "doSDKHandle(SDKLogin, \"0\")").getString("msdkuid");
        JSONObject logout = new JSONObject(game.sdk("SDKCommonHandle", "{\"method\":\"LogOut\"}", "SDKCommonHandleCallback"));

        assertEquals("LogOut", logout.getString("handleType"));
        // Logging out empties the stored user token.
        assertEquals("", SdkContext.getInstance().getUserToken());
        JSONObject second = login(game, "doSDKHandle(SDKLogin, \"0\")");
        assertTrue(!first.equals(second.getString("msdkuid")));
        assertEquals("mm" + second.getString("msdkuid"), second.getString("nickName"));
    }

    @Test
    public void accountCentreBindPhoneAndLogOutInTheCentre() throws Exception {
        GameStart game = mmBuild();
        login(game, "doSDKHandle(SDKLogin, \"0\")");
        // Contact opens usercenter.html, and BindPhone opens bindphone.html over it; each page is
        // found as the top dialog.
        game.call("doSDKHandle(SDKCommonHandle, {\"method\":\"Contact\"})");
        WebView centre = page(game, "usercenter.html");
        game.call("doSDKHandle(SDKCommonHandle, {\"method\":\"BindPhone\"})");
        WebView bind = page(game, "bindphone.html");
        JSONObject bound = new JSONObject().put("extraParam", "").put("apiType", 111)
                .put("data", new JSONObject().put("result", 0).put("data", new JSONObject().put("mobile", "13900000000")));
        // A type 502 answer with result 0 logs "[38]:" followed by the bound mobile; result 1
        // below logs "[39]:".
        send(bind, 502, new JSONObject().put("param", bound));
        assertTrue(game.until(() -> sdkLogged("[38]:13900000000")));
        send(bind, 502, new JSONObject().put("param", new JSONObject().put("data", new JSONObject().put("result", 1))));
        assertTrue(game.until(() -> sdkLogged("[39]:")));

        // Type 501 from the account centre logs out; the await starts from 0 because this is the
        // test's first SDKCommonHandleCallback.
        send(centre, 501, new JSONObject());
        assertEquals("LogOut", new JSONObject(game.await("SDKCommonHandleCallback", 0)).getString("handleType"));
    }

    @Test
    public void roleDataGoesToMmAsPlayerInfo() throws Exception {
        GameStart game = mmBuild();
        login(game, "doSDKHandle(SDKLogin, \"0\")");
        // ReportData with dataType "3" reaches MM as action 157 and is logged as [36]; when 157 is
        // refused, [37] is logged instead.
        String report = "doSDKHandle(SDKCommonHandle, {\"method\":\"ReportData\",\"dataType\":\"3\",\"roleMoney\":\"50\","
                + "\"roleID\":\"7\",\"roleLv\":\"12\",\"roleName\":\"hero\",\"serverID\":\"2\",\"serverName\":\"s2\","
                + "\"roleCreateTime\":\"1\",\"roleUpTime\":\"2\"})";
        game.call(report);
        assertTrue(game.until(() -> sdkLogged("[36]")));
        assertTrue(actions().contains(157));

        MMRoutes.refuseNext(157, 1, "");
        game.call(report);
        assertTrue(game.until(() -> sdkLogged("[37]")));
    }
}
