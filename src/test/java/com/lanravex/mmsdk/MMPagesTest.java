/*
 * Drives the SDK's H5 pages end to end under Robolectric, against StandInServer for network
 * answers and MMRoutes for what it returns. Each test resets the server and the SdkContext
 * singleton, then calls init() to reach an initialised SDK. It then opens a page through an MMAPI
 * call and finds its WebView on top of DialogStack. From there it talks to the page only through
 * send() and answer(). Waiting is done by polling: await() idles the main looper whole, while
 * step() runs it one task at a time so a freshly shown spinner cannot stall it. Every test
 * finishes in tearDown by hiding the float ball, dismissing every stacked dialog and calling
 * MMAPI.onExit.
 */
package com.lanravex.mmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.pay.web.JsBridge;
import com.lanravex.mmsdk.publicapi.bean.MMUser;
import com.lanravex.mmsdk.publicapi.bean.PayInfo;
import com.lanravex.mmsdk.publicapi.bean.PayResp;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.PayCallBack;
import com.lanravex.mmsdk.ui.DialogStack;
import com.lanravex.mmsdk.ui.OutsideTouchDialog;
import com.lanravex.mmsdk.ui.custom.LoadingDialog;
import com.lanravex.mmsdk.ui.floatball.FloatMenu;
import com.lanravex.mmsdk.ui.floatball.MMFloatView;
import com.lanravex.mmsdk.ui.view.PayLoadingPage;
import com.lanravex.mmsdk.ui.view.WebPage;
import com.lanravex.mmsdk.utils.DeviceInfo;
import com.lanravex.mmsdk.utils.ResourceIds;
import com.lanravex.mmsdk.utils.TransmitParamter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.MMRoutes;
import standin.server.StandInServer;

/**
 * The MM SDK's H5 pages, unpacked from the shipped package and opened through PageLauncher. Robolectric runs no JS, so
 * each test plays the page's part: it sends what the page sends to MMJSObject and reads the page's callbacks from the
 * javascript: URLs the bridge loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MMPagesTest.TextToast.class)
public class MMPagesTest {
    private Activity activity;
    /**
     * Holds whichever callback fired last: an MMUser, "failed:<error>", "cancel", "paid", "unpaid"
     * or "bound". awaitResult() takes it and puts null back, so each wait sees only a newer value.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    private final LoginCallBack loginCallBack = new LoginCallBack() {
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
    };

    private final PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void onSuccess(PayResp payResp) {
            result.set("paid");
        }

        @Override
        public void onFailure(PayResp payResp) {
            result.set("unpaid");
        }
    };

    /**
     * The menu poll's five-minute SystemClock.sleep waits for real here (a second), so the loop turns slowly; every
     * test has it (robolectric.properties), since a poll left running floods the shared stand-in server.
     */
    @Implements(SystemClock.class)
    public static class PollClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                // Caps each sleep at one second, so a five-minute request (300000 ms) still wakes
                // after 1000 ms. That keeps a running poll loop turning, and so stoppable, within
                // a test's timeouts.
                Thread.sleep(Math.min(millis, 1000));
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the poll thread's own loop can see that it was
                // interrupted.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** At the app's targetSdk (23) a text toast carries its view, which ToastUtils reads; Robolectric's has none. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            // Gives the toast a TextView as its view, so code that reads the view of a text toast
            // finds one.
            toast.setView(new TextView(context));
            return toast;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server must be up and emptied before init(), because init() hands its base URL to
        // the SDK and the tests read what it received.
        StandInServer.start().clearReceived();
        MMRoutes.reset();
        // Clears the SdkContext singleton by reflection, so no logged-in user or config carries
        // over from an earlier test in the same JVM.
        Field field = SdkContext.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MMAPI.hideFloat();
        DialogStack.getInstance().dismissAll();
        // Runs after the dialogs are gone so the SDK's exit path starts from an empty stack.
        MMAPI.onExit();
    }

    private void init() throws Exception {
        final boolean[] ended = {false};
        HashMap<String, String> extendParams = new HashMap<String, String>();
        // These extend params go to MMAPI.init as they are; "isLog" set to "true" is what lets the
        // login test read the MMSDK log tag.
        extendParams.put("isCalledByUnion", "");
        extendParams.put("isLog", "true");
        extendParams.put("mmChannalId", "5");
        TransmitParamter param = new TransmitParamter();
        param.setHashMap(extendParams);
        // The SDK takes the API base URL as the first element of the string array, Base64-encoded
        // without line wraps. That points every request of the test at StandInServer.
        param.setStringArray(new String[]{Base64.encodeToString(StandInServer.baseUrl().getBytes("UTF-8"), Base64.NO_WRAP)});
        MMAPI.init(activity, "appKey1", param, () -> ended[0] = true);
        // init reports its end through the callback, and that callback may run on the main looper.
        // await() therefore idles the looper between checks, or the flag would never be set.
        await(() -> ended[0]);
        // no menu polling unless a test wants it
        MMSDK.isExit = true;
    }

    private MMUser quickLogin() throws Exception {
        MMAPI.quickLogin(loginCallBack);
        closeWaiting();
        // quickLogin completes with a MMUser, so the cast fails loudly if the server's route
        // answers a failure or a cancel instead.
        return (MMUser) awaitResult();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // All waits give up after 15 s. Polling every 20 ms, that is about 750 checks before the
        // "timed out" assertion fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private Object awaitResult() throws Exception {
        await(() -> result.get() != null);
        // getAndSet(null) consumes the value, so two awaitResult() calls in a row need two
        // callbacks.
        return result.getAndSet(null);
    }

    /** A spinner's endless animation keeps Robolectric's main looper busy for ever; its last turn is made the end. */
    private static void endSpin(Dialog dialog) {
        Animation spin = dialog.findViewById(ResourceIds.getIdRes("im_wait")).getAnimation();
        // A repeat count of 0 and a duration of 0 make the animation finish on its next frame.
        // After that the looper can report idle and dismissLoading's task is not queued behind
        // endless frames.
        spin.setRepeatCount(0);
        spin.setDuration(0);
    }

    /** The waiting dialog shown last, closed as the request's answer closes it. */
    private static void closeWaiting() {
        // Only the most recent dialog is touched, so this must run right after the call that
        // showed the spinner, before another dialog appears.
        endSpin(ShadowDialog.getLatestDialog());
        LoadingDialog.dismissLoading();
    }

    private static OutsideTouchDialog top() {
        List<OutsideTouchDialog> dialogs = DialogStack.getInstance().getDialogs();
        // The last element of DialogStack is the page on top. An empty stack throws here, which is
        // why awaitTop checks pages() > 0 first.
        return dialogs.get(dialogs.size() - 1);
    }

    private static int pages() {
        return DialogStack.getInstance().getDialogs().size();
    }

    private static String loaded(WebView webView) {
        // String.valueOf turns a WebView that has loaded nothing into "null", so endsWith and
        // startsWith checks are simply false rather than throwing.
        return String.valueOf(shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Runs main-looper tasks one at a time until the condition holds: an idle that shows a new spinner would spin it for
     * ever.
     */
    private static void step(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // When nothing is queued it sleeps and rechecks instead of idling, because background
            // threads may post more work. A full idle could run a task that starts a spinner and
            // then never return.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** The WebView of the page on top once it has loaded a URL ending so. */
    private static WebView awaitTop(String urlEnd) throws Exception {
        // Looks up web_content afresh on each check because the top page can change between polls.
        // It also waits for the URL, not just the view, since a new page is stacked before its
        // content loads.
        await(() -> pages() > 0 && top().findViewById(ResourceIds.getIdRes("web_content")) != null
                && loaded(top().findViewById(ResourceIds.getIdRes("web_content"))).endsWith(urlEnd));
        return top().findViewById(ResourceIds.getIdRes("web_content"));
    }

    /** The page on top once it has loaded this page of the unpacked package. */
    private static WebView awaitPage(String page) throws Exception {
        // Packaged pages load from the unpacked package's html/mmcy/ui/html/ folder. For example,
        // "login.html" must end the loaded URL as ".../html/mmcy/ui/html/login.html".
        return awaitTop("/html/mmcy/ui/html/" + page);
    }

    /** The waiting page (type 19) that an action of the page on top pushes, its spinner ended. */
    private static Dialog awaitWaitingPage(OutsideTouchDialog shown) throws Exception {
        // Passing the page that was on top beforehand makes it wait for a newly pushed
        // PayLoadingPage, not match an older one. step() is used because this page shows a spinner
        // as soon as it is created.
        step(() -> pages() > 0 && top() != shown && top().getDialogView() instanceof PayLoadingPage);
        endSpin(top());
        return top();
    }

    /** What the page sends: MMJSObject.wakeUpNativeObject({"type": code, "param": JSON text}). */
    private static void send(WebView page, int type, Object param) throws Exception {
        // Loading about:blank first clears the last loaded URL, so answer() waits for the callback
        // this message produces rather than reading an earlier javascript: URL.
        page.loadUrl("about:blank");
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("MMJSObject");
        // The param is sent as JSON text inside the outer object, not as a nested object, the same
        // as the page sends it.
        bridge.wakeUpNativeObject(new JSONObject().put("type", type).put("param", param.toString()).toString());
    }

    /** The page's callback as the bridge calls it: javascript:name('<Base64 JSON>'). */
    private static JSONObject answer(WebView page, String callback) throws Exception {
        String prefix = "javascript:" + callback + "('";
        await(() -> loaded(page).startsWith(prefix));
        String url = loaded(page);
        // Removes the "javascript:name('" prefix and the two trailing characters "')" and decodes
        // the Base64 between them as UTF-8 JSON. For callback "onMenu" the prefix is 19
        // characters: 11 for "javascript:", 6 for the name and 2 for "('".
        return new JSONObject(new String(Base64.decode(url.substring(prefix.length(), url.length() - 2), Base64.DEFAULT), "UTF-8"));
    }

    private static JSONObject json(Object... pairs) throws Exception {
        JSONObject json = new JSONObject();
        // Takes arguments in key/value pairs: json("a", 1, "b", 2) puts a=1 and b=2. An odd count
        // throws ArrayIndexOutOfBoundsException at pairs[i + 1], and a non-String key throws
        // ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    private WebView openCashier() throws Exception {
        PayInfo info = new PayInfo();
        info.billNo = "B1";
        info.serverId = "3";
        info.money = "6.0";
        info.subject = "60钻石";
        info.extraInfo = "x";
        MMAPI.pay(info, payCallBack);
        // The cashier's own page is zf.html, and the test reads its bill number back through the
        // 303 answer.
        return awaitPage("zf.html");
    }

    /** The cashier's 505 with the order's pay link; a pay-centre flag opens the waiting page (type 19). */
    private WebView openPayLink(WebView cashier, String payUrl, String payFlag) throws Exception {
        send(cashier, 505, json("payParam", json("payUrl", payUrl, "payFlag", payFlag, "needPay", "true", "orderType", "0")));
        // The waiting page's WebView has the id web_view, not web_content like the other pages.
        return awaitWaitingPage(top()).findViewById(ResourceIds.getIdRes("web_view"));
    }

    @Test
    public void loginPageLogsInThroughTheBridge() throws Exception {
        init();
        MMAPI.accountLogin(loginCallBack);
        closeWaiting();
        WebView page = awaitPage("login.html");
        // Mode 700 and the 640 x 480 size are what the login page is expected to open with,
        // compared with the full-screen user centre.
        assertEquals(700, top().getMode());
        WebPage view = (WebPage) top().getDialogView();
        assertEquals(640, view.getWebWidth());
        assertEquals(480, view.getWebHeight());

        send(page, 303, json("callback", "onParams"));
        // 303 answers with the launch parameters; on the login page isBack is "1".
        assertEquals("1", answer(page, "onParams").getJSONObject("paramDic").getString("isBack"));
        // Message 300 is an API call. apiType 103 with these credentials is the account login, and
        // bShowLoading 1 makes it show a waiting dialog, which closeWaiting() ends next.
        send(page, 300, json("apiType", 103, "bShowLoading", 1, "extraParam", "", "callback", "onLogin",
                "param", json("userName", "13800000000", "password", "secret")));
        closeWaiting();
        JSONObject login = answer(page, "onLogin");
        assertEquals(0, login.getJSONObject("data").getInt("result"));
        // Message 500 hands the login answer back to the SDK, which turns it into the MMUser
        // passed to loginSuccess.
        send(page, 500, json("param", login));
        MMUser user = (MMUser) awaitResult();
        assertEquals(login.getJSONObject("data").getJSONObject("data").getString("uid"), user.getUid());
        String token = login.getJSONObject("data").getJSONObject("data").getString("token");
        // The token from the server's answer must never appear in any message logged under the
        // MMSDK tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MMSDK")) {
            assertFalse(item.msg, item.msg.contains(token));
        }
        // Closing the login page is posted to the main looper, so it has to run before the stack
        // can be counted as empty.
        ShadowLooper.idleMainLooper();
        assertEquals(0, pages());
    }

    @Test
    public void leavingTheLoginPageCancels() throws Exception {
        init();
        MMAPI.accountLogin(loginCallBack);
        closeWaiting();
        // Message 101 with num 1 closes one page; doing that on the login page ends the login as
        // cancelled.
        send(awaitPage("login.html"), 101, json("num", 1));
        assertEquals("cancel", awaitResult());
        assertEquals(0, pages());
    }

    @Test
    public void autoLoginWhenTheServerAsksForIt() throws Exception {
        // The config route answers isFastLogin 1, so MMAPI.login takes the silent path with no
        // login page.
        MMRoutes.CONFIG.put("isFastLogin", 1);
        init();
        MMAPI.login(loginCallBack);
        closeWaiting();
        // the silent login shows its own waiting dialog from the main looper
        Dialog waiting = ShadowDialog.getLatestDialog();
        // step(), not await(): the silent login's dialog starts spinning as soon as it is shown,
        // so a full idle would not return.
        step(() -> ShadowDialog.getLatestDialog() != waiting);
        closeWaiting();
        assertTrue(awaitResult() instanceof MMUser);
        assertEquals(0, pages());
    }

    @Test
    public void cashierPayLinkAndWalletUrls() throws Exception {
        init();
        WebView cashier = openCashier();
        // The cashier opens in mode 200.
        assertEquals(200, top().getMode());
        send(cashier, 303, json("callback", "onParams"));
        assertEquals("B1", answer(cashier, "onParams").getJSONObject("paramDic").getString("billNo"));

        String link = StandInServer.baseUrl() + "pay/alipay?billNo=B1";
        WebView pay = openPayLink(cashier, link, "alipay_webpay");
        assertEquals(1, pages());
        assertEquals(link, loaded(pay));
        WebViewClient client = shadowOf(pay).getWebViewClient();
        client.shouldOverrideUrlLoading(pay, "alipays://platformapi/startApp?appId=1");
        // Loading an alipays: URL starts an activity for result with request code 19991, and a
        // weixin: URL uses 19990. Neither reports a payment result by itself, as the null check
        // below confirms.
        ShadowActivity.IntentForResult alipay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("alipays", alipay.intent.getData().getScheme());
        assertEquals(19991, alipay.requestCode);
        client.shouldOverrideUrlLoading(pay, "weixin://wap/pay?prepayid=1");
        assertEquals(19990, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // An ordinary http URL returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(pay, StandInServer.baseUrl() + "order"));
        assertEquals(null, result.get());

        // Loading the server's PayBack/Success URL is what ends the payment as paid.
        client.shouldOverrideUrlLoading(pay, StandInServer.baseUrl() + "PayBack/Success?billNo=B1");
        assertEquals("paid", awaitResult());
    }

    @Test
    public void otherPayLinksOpenAsWebPagesAndClosingTheCashierFails() throws Exception {
        init();
        WebView cashier = openCashier();
        // The cashier's left title button closes it and reports the payment as failed.
        top().findViewById(ResourceIds.getIdRes("im_left")).performClick();
        assertEquals("unpaid", awaitResult());
        assertEquals(0, pages());

        // another flag's link opens as a web page; a relative one goes under the API's base URL
        send(openCashier(), 505, json("payParam", json("payUrl", "pay/h5?billNo=B1", "payFlag", "card_pay", "needPay", "true")));
        awaitTop(StandInServer.baseUrl() + "pay/h5?billNo=B1");
        assertEquals(200, top().getMode());
        assertEquals(1, pages());
    }

    @Test
    public void aFailedWalletLaunchDoesNotSilenceTheNextPayment() throws Exception {
        init();
        WebView pay = openPayLink(openCashier(), StandInServer.baseUrl() + "pay/wx", "wc_wxpay_h5");
        // With checkActivities on, starting an activity that nothing can handle throws. The
        // weixin: launch therefore fails and the SDK shows its "not installed" toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, "weixin://dl/business/?t=1");
        ShadowLooper.idleMainLooper();
        assertEquals("未安装微信请下载微信", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);

        DialogStack.getInstance().dismissAll();
        pay = openPayLink(openCashier(), StandInServer.baseUrl() + "pay/ali", "alipay_webpay");
        shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, "alipays://platformapi/startApp?appId=1");
        ShadowActivity.IntentForResult alipay = shadowOf(activity).getNextStartedActivityForResult();
        // The wallet's activity result, delivered with the same request code, must still end the
        // second payment as paid after the earlier failed launch.
        MMAPI.onActivityResult(alipay.requestCode, Activity.RESULT_OK, null);
        assertEquals("paid", awaitResult());
    }

    @Test
    public void bindPhoneHandsThePhoneToBothCallbacks() throws Exception {
        init();
        quickLogin();
        final AtomicReference<HashMap<String, String>> extend = new AtomicReference<>();
        // setBindCallBack registers the extend callback that receives the bound phone number under
        // the key "phone".
        MMAPI.callExtendMethod("setBindCallBack", null, new ExtendCallBack() {
            @Override
            public void onSuccess(HashMap<String, String> params) {
                extend.set(params);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        MMAPI.bindPhone(() -> result.set("bound"));
        WebView page = awaitPage("bindphone.html");
        JSONObject answer = json("extraParam", "", "apiType", 111,
                "data", json("result", 0, "data", json("mobile", "13900000000")));
        // Message 502 passes a bind result. Its data.data.mobile reaches both the bindPhone
        // callback and the extend callback, and marks the stored user as bound to a phone.
        send(page, 502, json("param", answer));
        assertEquals("bound", result.get());
        assertEquals("13900000000", extend.get().get("phone"));
        assertTrue(SdkContext.getInstance().getUserInfo().isBindPhone());
    }

    /** After login the float ball, once the menu poll has shown its badge, tapped: its menu. */
    private PopupWindow tapFloatBall() throws Exception {
        init();
        // Lets the menu poll run for the rest of setup, because the badge only appears once a poll
        // has answered.
        MMSDK.isExit = false;
        quickLogin();
        // as the union does after login
        MMAPI.showFloat();
        ShadowLooper.idleMainLooper();
        MMFloatView ball = MMSDK.getInstance().getMmFloatView();
        assertTrue(ball.isAttachedToWindow());
        TextView badge = ball.findViewById(ResourceIds.getIdRes("tv_red_dot"));
        // The badge shows "1" and turns visible only after a poll has run. With PollClock that can
        // take up to a second per turn.
        await(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        // Stops polling again so the running loop does not keep hitting the shared server for the
        // rest of the test.
        MMSDK.isExit = true;

        ball.getChildAt(0).performClick();
        // Tapping the ball's first child opens the menu as a PopupWindow. Robolectric records it
        // on the application, which is why it is read from there.
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void floatBallMenuFromThePollOpensItsPageAndReadCountClearsTheBadge() throws Exception {
        PopupWindow menu = tapFloatBall();
        TextView badge = MMSDK.getInstance().getMmFloatView().findViewById(ResourceIds.getIdRes("tv_red_dot"));
        // Child 1 of the popup's content holds the items. Within it, children 0 and 2 are the user
        // centre and messages entries, and child 1 is a divider line in the mm_menu_item_line
        // color.
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(1);
        View userCentre = items.getChildAt(0);
        int line = activity.getResources().getColor(ResourceIds.getColorRes("mm_menu_item_line"));
        assertEquals(line, ((ColorDrawable) items.getChildAt(1).getBackground()).getColor());
        assertEquals("用户中心", ((TextView) userCentre.findViewById(ResourceIds.getIdRes("tv_name"))).getText().toString());
        userCentre.performClick();
        WebView page = awaitPage("usercenter.html");
        assertFalse(menu.isShowing());

        // Message 506 with readCount 1 subtracts the one unread item, so the float ball's badge
        // hides.
        send(page, 506, json("readCount", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void floatMenuMessagesPageReportsItsUnreadMessagesRead() throws Exception {
        PopupWindow menu = tapFloatBall();
        View messages = ((ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(1)).getChildAt(2);
        assertEquals("消息", ((TextView) messages.findViewById(ResourceIds.getIdRes("tv_name"))).getText().toString());
        TextView itemBadge = messages.findViewById(ResourceIds.getIdRes("tv_red"));
        assertEquals(View.VISIBLE, itemBadge.getVisibility());
        messages.performClick();
        WebView page = awaitPage("messagelist.html");

        // the page's part: its unread count from the menu's answer, then reported read
        send(page, 300, json("apiType", 123, "bShowLoading", 0, "param", json("uid", SdkContext.getInstance().getUserId()),
                "extraParam", "", "callback", "onMenu"));
        // Element 1 of the menu list returned by apiType 123 is the messages entry. Its msgCount
        // is reported back as read, which clears FloatMenu.selectedItem's count and the item's own
        // badge.
        JSONObject item = answer(page, "onMenu").getJSONObject("data").getJSONArray("data").getJSONObject(1);
        assertEquals("messagelist.html", item.getString("webUrl"));
        send(page, 506, json("readCount", item.getInt("msgCount")));
        ShadowLooper.idleMainLooper();
        assertEquals(0, FloatMenu.selectedItem.getMsgCount());
        assertEquals(View.INVISIBLE, itemBadge.getVisibility());
    }

    @Test
    public void noFloatBallWhenTheConfigSaysNo() throws Exception {
        MMRoutes.CONFIG.put("isShowDock", 0);
        init();
        quickLogin();
        MMAPI.showFloat();
        ShadowLooper.idleMainLooper();
        // The config route answers isShowDock 0, so showFloat creates no float view at all.
        assertEquals(null, MMSDK.getInstance().getMmFloatView());
    }

    @Test
    public void userCentreAndBridgeServices() throws Exception {
        init();
        MMUser user = quickLogin();
        MMAPI.showUserCenter();
        WebView page = awaitPage("usercenter.html");
        WebPage view = (WebPage) top().getDialogView();
        // The user centre opens at the device's full screen size, unlike the 640 x 480 login page.
        assertEquals(DeviceInfo.getInstance().getScreenWidth(), view.getWebWidth());
        assertEquals(DeviceInfo.getInstance().getScreenHeight(), view.getWebHeight());

        // Message 503 stores the real name and ID card number. The 301 answer then gives them
        // masked: the name keeps its first and last characters, and the ID its first four and last
        // one.
        send(page, 503, json("param", json("realName", "张三丰", "cardID", "110101199001011234")));
        send(page, 301, json("callback", "onUser"));
        JSONObject info = answer(page, "onUser");
        assertEquals(user.getUid(), info.getString("uid"));
        assertEquals("张*丰", info.getString("realName"));
        assertEquals("1101*************4", info.getString("cardID"));
        send(page, 302, json("callback", "onDevice"));
        JSONObject device = answer(page, "onDevice");
        assertEquals("appKey1", device.getString("appId"));
        assertEquals("3.1.0", device.getString("sdkVersion"));
        // 304 saves a string under a key and 305 reads it back: "tab" saved as "2" returns
        // {"tab":"2"}.
        send(page, 304, json("dataKey", "tab", "dataString", "2", "callback", "onSaved"));
        answer(page, "onSaved");
        send(page, 305, json("dataKey", "tab", "callback", "onLoaded"));
        assertEquals("2", answer(page, "onLoaded").getString("tab"));

        // 200 shows a toast, and 201 a dialog whose buttons are menuTitles. Tapping bt_2, the
        // second title, answers the named callback with menuItem 1, counting from zero.
        send(page, 200, json("msgContent", "已领取"));
        send(page, 201, json("msgContent", "确定退出?", "callback", "onMenu", "menuTitles", new JSONArray().put("确定").put("取消")));
        ShadowLooper.idleMainLooper();
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.getIdRes("bt_2")).performClick();
        assertEquals(1, answer(page, "onMenu").getInt("menuItem"));
        // 402 copies content to the clipboard, and 203 starts ACTION_DIAL with a tel: URI built
        // from the number.
        send(page, 402, json("content", "GIFT-1", "alertMsg", "已复制"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        send(page, 203, json("phone", "10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        send(page, 204, json("title", "我的"));
        ShadowLooper.idleMainLooper();
        assertEquals("我的", ((TextView) top().findViewById(ResourceIds.getIdRes("tv_title"))).getText().toString());
        // customer service: a QQ chat link opens in the waiting page (type 500)
        OutsideTouchDialog centre = top();
        // 202 with a customUrl opens that link in a waiting page; the callback-free QQ chat link
        // is loaded unchanged.
        send(page, 202, json("customUrl", "https://wpa.b.qq.com/cgi/wpa.php?ln=1", "customQ", ""));
        WebView chat = awaitWaitingPage(centre).findViewById(ResourceIds.getIdRes("web_view"));
        assertEquals("https://wpa.b.qq.com/cgi/wpa.php?ln=1", loaded(chat));
    }

    private static JSONObject open(String url) throws Exception {
        // Sizes of -1 and bExternalWeb "0" open the URL as a stacked page inside the SDK.
        return json("url", url, "webWidth", -1, "webHeight", -1, "bExternalWeb", "0", "nextParam", "{}", "titleBarStyle", "0");
    }

    @Test
    public void pageStack() throws Exception {
        init();
        quickLogin();
        MMAPI.showUserCenter();
        WebView centre = awaitPage("usercenter.html");
        send(centre, 100, json("url", "bindphone.html", "webWidth", 0, "webHeight", 0, "bExternalWeb", "0",
                "nextParam", "{}", "titleBarStyle", "0"));
        WebView bind = awaitPage("bindphone.html");
        // A requested size of 0 x 0 falls back to the 640 width.
        assertEquals(640, ((WebPage) top().getDialogView()).getWebWidth());
        send(bind, 101, json("num", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(1, pages());
        // Closing a page with 101 makes the page now on top run reWillShow(), so it can refresh
        // itself.
        assertEquals("javascript:reWillShow()", loaded(centre));

        String notice = StandInServer.baseUrl() + "notice";
        send(centre, 100, open(notice));
        awaitTop(notice);
        send(centre, 100, open("bindphone.html"));
        bind = awaitPage("bindphone.html");
        assertEquals(3, pages());
        // 103 closes the pages stacked above the first. Here that takes three pages down to one.
        send(bind, 103, json());
        ShadowLooper.idleMainLooper();
        assertEquals(1, pages());
        send(bind, 100, open(notice));
        WebView web = awaitTop(notice);
        // 105 with index 0 leaves the same web page on top, as the next assertion checks.
        send(web, 105, json("index", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(web, top().findViewById(ResourceIds.getIdRes("web_content")));
        // 104 closes every page, leaving the stack empty.
        send(web, 104, json());
        ShadowLooper.idleMainLooper();
        assertEquals(0, pages());
    }

    private static JSONObject download(WebView page, int type) throws Exception {
        // Each download event answers onDown with a list whose first entry has a donwType. This
        // loops until the latest answer carries the wanted type, since earlier answers of another
        // type may be read first. The field name is spelled donwType as the page reads it.
        await(() -> loaded(page).startsWith("javascript:onDown(")
                && answer(page, "onDown").getJSONArray("downloadList").getJSONObject(0).getInt("donwType") == type);
        return answer(page, "onDown").getJSONArray("downloadList").getJSONObject(0);
    }

    @Test
    public void downloadRetryPauseCancelRestartAndInstall() throws Exception {
        init();
        MMAPI.showUserCenter();
        WebView page = awaitPage("usercenter.html");
        String url = StandInServer.baseUrl() + MMRoutes.APK_PATH.substring(1);
        // Event -1 with an empty URL only registers "onDown" as the callback for the download
        // messages that follow.
        send(page, 400, json("downEvent", -1, "downlUrl", "", "gameid", 7, "callback", "onDown"));
        // Makes the server fail the next APK request, so the first start ends with a type-4
        // record.
        MMRoutes.failNextDownload();
        send(page, 400, json("downEvent", 1, "downlUrl", url, "gameid", 7));
        download(page, 4);

        // the retry starts again
        send(page, 400, json("downEvent", 1, "downlUrl", url, "gameid", 7));
        send(page, 400, json("downEvent", 2, "downlUrl", url, "gameid", 7));
        // After event 2, the latest record is type 1. It carries the game id and the full size,
        // with the bytes so far below that size.
        JSONObject progress = download(page, 1);
        assertEquals(7, progress.getInt("gameid"));
        assertEquals(MMRoutes.APK_SIZE, progress.getLong("gameSize"));
        assertTrue(progress.getLong("gameCurrent") < MMRoutes.APK_SIZE);

        send(page, 400, json("downEvent", 3, "downlUrl", url, "gameid", 7));
        download(page, 4);
        // After event 3 the record is type 4 again and no install activity has been started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        send(page, 400, json("downEvent", 1, "downlUrl", url, "gameid", 7));
        // A fresh start runs to type 3 with all bytes. The install intent then points at a file as
        // large as the served APK.
        assertEquals(MMRoutes.APK_SIZE, download(page, 3).getLong("gameCurrent"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(MMRoutes.APK_SIZE, new File(install.getData().getPath()).length());
    }
}
