/*
 * Lets the page inside a WebView drive the SDK. The page calls wakeUpNativeObject with a JSON
 * envelope holding a numeric type and a JSON-string param, and the switch maps each type to
 * navigation, dialogs, API requests, stored data, downloads, login state or payment. Replies go
 * back through callJs, which Base64-encodes a JSONObject and invokes the page function named as
 * the callback, posted to the WebView's thread. Each bridge is tied to one WebView, an optional
 * extra-parameter string and an optional title bar. It also keeps a lazily opened preferences file
 * and the last download listener it installed in DownloadHelper.
 */
package com.lanravex.mmsdk.pay.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanravex.mmsdk.MMSDK;
import com.lanravex.mmsdk.SdkState;
import com.lanravex.mmsdk.core.PageLauncher;
import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.core.SdkSessionManager;
import com.lanravex.mmsdk.network.ApiCallback;
import com.lanravex.mmsdk.network.RequestManager;
import com.lanravex.mmsdk.network.RequestResult;
import com.lanravex.mmsdk.model.UserInfo;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.ui.DialogStack;
import com.lanravex.mmsdk.ui.OutsideTouchDialog;
import com.lanravex.mmsdk.ui.custom.LoadingDialog;
import com.lanravex.mmsdk.ui.custom.MMTitleBarView;
import com.lanravex.mmsdk.ui.dialog.CommonDialog;
import com.lanravex.mmsdk.ui.view.WebPage;
import com.lanravex.mmsdk.utils.AppUtils;
import com.lanravex.mmsdk.utils.DeviceInfo;
import com.lanravex.mmsdk.utils.JsonFactory;
import com.lanravex.mmsdk.utils.JsonParams;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.SdkLog;
import com.lanravex.mmsdk.utils.ThreadUtils;
import com.lanravex.mmsdk.utils.ToastUtils;
import com.lanravex.mmsdk.utils.download2.DownloadCallback;
import com.lanravex.mmsdk.utils.download2.DownloadHelper;
import com.lanravex.mmsdk.utils.download2.DownloadTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridge {
    /**
     * Type codes the page sends in the envelope's type field, grouped by hundreds: 1xx page
     * navigation, 2xx simple UI, 3xx data and API access, 4xx downloads and clipboard, 5xx account
     * and payment, 6xx third-party login.
     */
    private final int CODE_OPEN_WEB_PAGE = 100, // 打开新网页
            CODE_POP_PAGES = 101, // 弹出指定页数的网页
            CODE_GO_BACK = 102,
            CODE_CLEAR_ACTIVITIES = 103, // 清除所有activity
            CODE_FINISH_PAGE = 104, // 关闭当前网页
            CODE_SWITCH_TAB = 105; // 切换选项卡

    private final int CODE_SHOW_TOAST = 200, // 显示吐司
            CODE_SHOW_MENU = 201, // 显示弹出菜单
            CODE_CUSTOM_URL = 202, // 打开客服链接
            CODE_CALL_PHONE = 203, // 打电话
            CODE_SET_TITLE = 204; // 设置标题，会刷新标题

    private final int CODE_REQUEST_API = 300, // 请求API
            CODE_GET_USER_INFO = 301, // 获取用户信息
            CODE_GET_DEVICE_INFO = 302, // 获取设备信息
            CODE_GET_PARAMS = 303, // 获取传入参数
            CODE_SAVE_DATA = 304, // 保存字符串
            CODE_LOAD_DATA = 305, // 读取字符串
            CODE_CHECK_ACCOUNT = 306; // 帐号检索

    // 从400开始是 下载跟安装包相关
    private final int CODE_DOWNLOAD = 400, // 开始下载、暂停下载、取消下载、安装
            CODE_DOWNLOAD_ALT = 401,
            CODE_ALERT_DIALOG = 402, // 显示提示，并复制内容到剪切板
            CODE_OPEN_NOTICE = 403;

    // 从500开始是登录注册相关
    private final int CODE_SAVE_USER = 500, // 保存用户信息
            CODE_LOGOUT = 501, // 注销
            CODE_BIND_PHONE_DONE = 502, // 绑定手机完成
            CODE_SET_REAL_NAME = 503, // 设置真实姓名
            CODE_SAVE_LOGIN = 504, // 保存登录信息
            CODE_PAY = 505, //负责充值
            CODE_SET_READ_COUNT = 506, // 设置悬浮窗的阅读数
            CODE_RESERVED_507 = 507;

    private final int CODE_WEIXIN_LOGIN = 600, // 微信登录
            CODE_QQ_LOGIN = 601, // QQ登录
            CODE_RESERVED_602 = 602;

    /**
     * Target of every callJs and notifyWillShow; all loads are posted to it.
     */
    private WebView webView;
    /**
     * JSON object text given at construction; CODE_GET_PARAMS parses it as the base of its
     * paramDic reply, so it must be valid JSON whenever it is non-empty.
     */
    private final String extraParams;
    /**
     * May be null, in which case CODE_SET_TITLE does nothing.
     */
    private final MMTitleBarView titleBar;
    /**
     * Most recent listener from createDownloadListener; here it only tells clearDownloadListener
     * that a listener was created.
     */
    private DownloadCallback downloadListener;

    public JsBridge(WebView webView, String extra, MMTitleBarView titleBar) {
        this.webView = webView;
        extraParams = extra;
        this.titleBar = titleBar;
    }

    /**
     * Builds a listener that reports to the named page callback and stores it in downloadListener.
     * The byte counts from the last onProgress are kept inside the listener so that the success
     * and failure reports can repeat them; before any progress arrives both are 0. The task
     * priority is sent in the gameid field.
     */
    private DownloadCallback createDownloadListener(final String callback) {
        return downloadListener = new DownloadCallback() {
            private long currentBytes, totalBytes;

            @Override
            public void onStart(DownloadTask downloadTask) {

            }

            @Override
            public void onProgress(DownloadTask downloadTask, long currentBytes, long totalBytes) {
                this.currentBytes = currentBytes;
                this.totalBytes = totalBytes;
                notifyDownloadProgress(callback, downloadTask.getPriority(), downloadTask.url, 1, currentBytes, totalBytes);
            }

            @Override
            public void onSuccess(DownloadTask downloadTask) {
                // The install is started before the page receives type 3.
                AppUtils.installApk(SdkContext.getCurrentActivity(), downloadTask.targetFile);
                notifyDownloadProgress(callback, downloadTask.getPriority(), downloadTask.url, 3, currentBytes, totalBytes);
            }

            @Override
            public void onFailure(DownloadTask downloadTask) {
                notifyDownloadProgress(callback, downloadTask.getPriority(), downloadTask.url, 4, currentBytes, totalBytes);
            }
        };
    }

    /**
     * Calls a global page function with one string argument, the Base64 of the JSON text. For
     * callback cb and {"a":1} the loaded URL is javascript:cb('eyJhIjoxfQ=='), and a null json
     * sends an empty string.
     */
    private void callJs(final String callback,// 回调名
                        final JSONObject json // 回调参数
    ) {
        // 日志中不输出回调数据(token等)
        SdkLog.debug("callback", callback);
        // JavascriptInterface calls arrive on a WebView background thread, and loadUrl must run on
        // the WebView's thread, so the work is posted there.
        webView.post(new Runnable() {
            @Override
            public void run() {
                String jsonStr = json != null ? Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT) : "";
                // Base64.DEFAULT breaks lines every 76 characters. Removing the breaks keeps the
                // whole argument inside one single-quoted JavaScript string, and the Base64
                // alphabet has no quote character, so no further escaping is needed.
                jsonStr = jsonStr.replace("\n", "").replace("\t", "");
                String url = "javascript:" + callback + "('" + jsonStr + "')";
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Invokes the page's global reWillShow with no arguments, posted to the WebView thread like
     * callJs.
     */
    public void notifyWillShow() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:reWillShow()");
            }
        });

    }

    /**
     * Sends one download event to the page as {"downloadList":[{url, donwType, gameid,
     * gameCurrent, gameSize}]}. The key names, including donwType, are what the page reads, so
     * renaming them breaks the page side.
     */
    public void notifyDownloadProgress(String callback,
                                       int gameId, // 游戏id
                                       String url, // 下载地址
                                       int type, // 下载进度类型 1进行中 3成功 4失败
                                       long downloaded, // 已下载的数量
                                       long maxSize // 下载总数
    ) {
        JSONObject itemObj = JsonFactory.createEmpty()
                .put("url", url)
                .put("donwType", type)
                .put("gameid", gameId)
                .put("gameCurrent", downloaded)
                .put("gameSize", maxSize)
                .toJson();
        JSONArray listObj = new JSONArray();
        listObj.put(itemObj);

        JSONObject jsonEx = JsonFactory.createEmpty().put("downloadList", listObj).toJson();
        callJs(callback, jsonEx);
    }

    /**
     * Nulls the shared static DownloadHelper.callback, whichever listener is installed there, but
     * only once this bridge has created a listener; a bridge that never registered one leaves it
     * alone.
     */
    public void clearDownloadListener() {
        if (downloadListener != null) {
            DownloadHelper.callback = null;
        }
    }

    /**
     * Opened on first use by CODE_SAVE_DATA or CODE_LOAD_DATA from the current activity. Both use
     * the file named MMSDK, so values saved by one are read by the other.
     */
    private SharedPreferences preferences;

    /**
     * 这里是H5调用Android的方法
     */
    @JavascriptInterface
    public void wakeUpNativeObject(final String json) {
        // 日志中不输出页面数据(token、手机号等)
        SdkLog.debug("wakeUpNativeObject", "wakeUpNativeObject");
        // Any failure inside, such as malformed JSON, a missing required key or a bad cast, lands
        // in the catch at the end. The command is then dropped and the page's callback is never
        // called.
        try {
            JSONObject obj = new JSONObject(json);

            // type must be an int and param a string; if either is missing, the command fails
            // here.
            final int type = obj.getInt("type");
            // param is itself a JSON string and is parsed a second time:
            // {"type":301,"param":"{\"callback\":\"cb\"}"} reaches CODE_GET_USER_INFO with
            // callback cb.
            final String paramJson = obj.getString("param");
            final JsonParams params = JsonFactory.wrap(new JSONObject(paramJson));
            MMLog.log("h5页面调用android的类型：" + type);
            switch (type) {
                case CODE_OPEN_WEB_PAGE: {
                    String url = params.getString("url");
                    int webWidth = params.getInt("webWidth");
                    int webHeight = params.getInt("webHeight");
                    String bExternalWeb = params.getString("bExternalWeb");
                    String nextParam = params.getString("nextParam");
                    String titleBarStyle = params.getString("titleBarStyle");
                    // nextParam must be JSON object text, or the whole command fails.
                    JSONObject npObj = new JSONObject(nextParam);
                    // For URLs containing editpwd, the text true or false in isBindPhone becomes
                    // "1" or "0". Any other value stays as it is, and a missing key throws from
                    // JSONObject.getString.
                    if (url.contains("editpwd")) {
                        String isBindPhone = npObj.getString("isBindPhone");
                        if (isBindPhone.equals("true")) {
                            npObj.remove("isBindPhone");
                            npObj.put("isBindPhone", "1");
                        } else if (isBindPhone.equals("false")) {
                            npObj.remove("isBindPhone");
                            npObj.put("isBindPhone", "0");
                        }
                    }
                    if (TextUtils.isEmpty(titleBarStyle)) {
                        titleBarStyle = "0";
                    }

                    // A negative size means the full screen, so a webWidth of -1 becomes the
                    // screen width.
                    if (webWidth < 0) webWidth = DeviceInfo.getInstance().getScreenWidth();
                    if (webHeight < 0) webHeight = DeviceInfo.getInstance().getScreenHeight();
                    // Absolute URLs open as plain pages and ignore nextParam and titleBarStyle.
                    // Relative URLs carry nextParam: style "0", which includes an empty style,
                    // goes through openHtmlWithSize, and any other style goes through
                    // openWebPageWithNext.
                    if (url.contains("://")) {
                        PageLauncher.openWebPageWithSize(url, "", 0, webWidth, webHeight);
                    } else {
                        if ("0".equals(titleBarStyle)) {
                            PageLauncher.openHtmlWithSize(url, "", webWidth, webHeight, npObj.toString());
                        } else {
                            PageLauncher.openWebPageWithNext(url, "", webWidth, webHeight, npObj.toString());
                        }
                    }
                    break;
                }
                case CODE_POP_PAGES: {
                    // 顶层对话框的模式为700时通知取消登录
                    List<OutsideTouchDialog> dialogs = DialogStack.getInstance().getDialogs();
                    // The top dialog is checked before popping, because popping changes which
                    // dialog is on top.
                    if (dialogs.size() >= 1) {
                        OutsideTouchDialog topDialog = dialogs.get(dialogs.size() - 1);
                        if (topDialog.getMode() == 700) {
                            SdkSessionManager.getInstance().notifyLoginCancel();
                        }
                    }
                    // A num of 0 or below pops nothing.
                    int num = params.getInt("num");
                    for (int i = 0; i < num; i++) {
                        PageLauncher.popPage();
                    }
                    break;
                }
                case CODE_CLEAR_ACTIVITIES: {
                    PageLauncher.keepTopPage();
                    break;
                }
                case CODE_FINISH_PAGE: {
                    PageLauncher.closeAllPages();
                    break;
                }
                case CODE_SWITCH_TAB: {
                    PageLauncher.removePage(params.getInt("index"));
                    break;
                }
                case CODE_SHOW_TOAST: {
                    String mstTitle = params.getString("mstTitle");
                    String msgContent = params.getString("msgContent");
                    // When both are set, only the title is shown. The content is shown only when
                    // the title is empty, and nothing appears when both are empty.
                    if (!TextUtils.isEmpty(mstTitle) && !TextUtils.isEmpty(msgContent)) {
                        ToastUtils.showShort(mstTitle);
                    } else if (!TextUtils.isEmpty(mstTitle)) {
                        ToastUtils.showShort(mstTitle);
                    } else if (!TextUtils.isEmpty(msgContent)) {
                        ToastUtils.showShort(msgContent);
                    }
                    break;
                }
                case CODE_SHOW_MENU: {
                    String msgContent = params.getString("msgContent");
                    final String callback = params.getString("callback"); // 回调名，点击按钮后调用
                    final JSONArray menuTitles = params.getJSONArray("menuTitles"); // 菜单标题
                    // The title stands in for an empty message.
                    if (TextUtils.isEmpty(msgContent)) msgContent = params.getString("mstTitle");
                    CommonDialog dialog = CommonDialog.create(SdkContext.getCurrentActivity()).setMessage(msgContent);
                    for (int i = 0; i < menuTitles.length(); i++) {
                        // The loop index is copied into a final local because the click listener
                        // captures it. The page then gets {"menuItem": index}, which is 0 for the
                        // first title.
                        final int constI = i;
                        // Each entry must be a string; anything else throws ClassCastException and
                        // no dialog is shown.
                        dialog.addButton((String) menuTitles.get(i), new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View v) {
                                callJs(callback,
                                        JsonFactory.createEmpty()
                                                .put("menuItem", constI)
                                                .toJson()
                                );
                            }
                        });
                    }
                    dialog.show();
                    break;
                }
                case CODE_CUSTOM_URL: {
                    String qqUrl = params.getString("customQ");
                    String webUrl = params.getString("customUrl");
                    QqChatHandler.openQqChat(webUrl);
                    break;
                }
                case CODE_CALL_PHONE: {
                    String tel = params.getString("phone");
                    AppUtils.callPhone(tel);
                    break;
                }
                case CODE_SET_TITLE: {
                    if (titleBar != null) {
                        // Views may only be changed on the main thread, so the title is set there;
                        // it is read from params when the task runs.
                        ThreadUtils.runOnMainThread(new TimerTask() {
                            @Override
                            public void run() {
                                titleBar.setTitle(params.getString("title"));
                            }
                        });
                    }
                    break;
                }
                case CODE_REQUEST_API: {
                    final int apiType = params.getInt("apiType");
                    boolean bShowLoading = params.getInt("bShowLoading") == 1;
                    JSONObject reqParams = params.getJSONObject("param");
                    final String extraParam = params.getString("extraParam");
                    final String callback = params.getString("callback");
                    // Each request value is converted with JSONObject.getString, so numbers and
                    // nested objects arrive in their text form.
                    HashMap<String, String> rParams = new HashMap<>();
                    Iterator<String> keys = reqParams.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        String v = reqParams.getString(k);
                        rParams.put(k, v);
                    }
                    if (bShowLoading) LoadingDialog.showLoading();
                    // The page's callback gets {extraParam, data, apiType}. On error code 0, data
                    // is the raw response JSON; otherwise it is {"result": -1, "msg": message}.
                    RequestManager.getInstance().requestAsync(apiType, rParams, new ApiCallback() {
                        @Override
                        public void onResponse(HashMap<String, String> sentParams, RequestResult result, JSONObject json) {
                            JSONObject reply = new JSONObject();
                            if (result.getErrorCode() == 0) {
                                JsonFactory.wrap(reply)
                                        .put("extraParam", extraParam)
                                        .put("data", json)
                                        .put("apiType", apiType);
                            } else {
                                JsonFactory.wrap(reply)
                                        .put("extraParam", extraParam)
                                        .put("data", JsonFactory.createEmpty()
                                                .put("result", -1)
                                                .put("msg", result.getMessage())
                                                .toJson()
                                        )
                                        .put("apiType", apiType);
                            }
                            callJs(callback, reply);
                        }
                    });
                    break;
                }
                case CODE_GET_USER_INFO: {
                    UserInfo userInfo = SdkContext.getInstance().getUserInfo();
                    String callback = params.getString("callback");
                    // Without a cached UserInfo, only the backup token and the stored user name
                    // are sent.
                    if (userInfo == null) {
                        JSONObject userObj = JsonFactory.createEmpty()
                                .put("token", SdkContext.getInstance().getBackupUserToken())
                                .put("uname", SdkContext.getInstance().getUserName())
                                .toJson();
                        // 日志中不输出token
                        JSONObject logObj = new JSONObject(userObj.toString());
                        // Only the logged copy loses the token; the page still receives it.
                        logObj.remove("token");
                        MMLog.log("301传给H5的用户信息json：" + logObj.toString());
                        callJs(callback, userObj);
                    } else {
                        String realName = userInfo.getRealName();
                        String cardID = userInfo.getCardId();
                        // A null or a literal "null" in either field blanks both, so the page
                        // never gets one field without the other.
                        if (realName == null || cardID == null || "null".equals(realName) || "null".equals(cardID)) {
                            realName = "";
                            cardID = "";
                        } else {
                            // Masking keeps the first and last characters: "AB" becomes "A*" and
                            // "ABCD" becomes "A**D". Names that are empty or one character long
                            // stay as they are.
                            if (realName.length() == 2) {
                                realName = realName.substring(0, 1) + "*";
                            } else if (realName.length() >= 3) {
                                String temp = realName.substring(0, 1);
                                for (int i = 0; i < realName.length() - 2; i++) {
                                    temp = temp + "*";
                                }
                                temp = temp + realName.substring(realName.length() - 1);//保留最后一个字符
                                realName = temp;
                            }
                            //身份证号只显示前4位和后1位，其余变成星号
                            if (cardID.length() >= 16) {
                                // An 18-character ID becomes its first 4 characters, 13 stars and
                                // its last character; IDs shorter than 16 characters are sent
                                // unmasked.
                                String temp = cardID.substring(0, 4);//截取前四位
                                for (int i = 0; i < cardID.length() - 5; i++) {
                                    temp = temp + "*";
                                }
                                temp = temp + cardID.substring(cardID.length() - 1);//截取最后一位
                                cardID = temp;
                            }
                        }

                        // This branch takes the token from getUserToken, whereas the branch
                        // without a UserInfo sends getBackupUserToken.
                        JSONObject userObj = JsonFactory.createEmpty()
                                .put("uid", userInfo.getUid())
                                .put("uname", SdkContext.getInstance().getUserName())
                                .put("score", userInfo.getScore())
                                .put("isBindPhone", userInfo.isBindPhone() ? "1" : "0")
                                .put("expire", userInfo.getLevelDate())
                                .put("isMember", userInfo.getMember())
                                .put("realName", realName)
                                .put("cardID", cardID)
                                .put("token", SdkContext.getInstance().getUserToken())
                                .put("levelName", userInfo.getLevelName())
                                .put("level", userInfo.getLevelId())
                                .toJson();
                        // 日志中不输出token
                        JSONObject logObj = new JSONObject(userObj.toString());
                        logObj.remove("token");
                        MMLog.log("301传给H5的用户信息json：" + logObj.toString());
                        callJs(callback, userObj);
                    }
                    break;
                }
                // Device identifiers, SDK version, OS, request id and source are gathered into one
                // reply for the named callback.
                case CODE_GET_DEVICE_INFO: {
                    JSONObject jsonObject = new JSONObject();
                    DeviceInfo deInfo = DeviceInfo.getInstance();
                    jsonObject.put("appId", SdkContext.getInstance().getAppId());
                    jsonObject.put("udid", deInfo.getUdid());
                    // imei 设备唯一识别码
                    jsonObject.put("imei", deInfo.getImei());
                    // imsi 用户识别码
                    jsonObject.put("imsi", deInfo.getImsi());
                    // 设备网卡硬件地址
                    jsonObject.put("mac", deInfo.getMac());
                    // sdk版本
                    jsonObject.put("sdkVersion", SdkState.getSdkVersion());
                    // 手机操作系统
                    jsonObject.put("osInfo", deInfo.getOsInfo());
                    // The device info and its extra part are joined with an ampersand into one
                    // field.
                    jsonObject.put("deviceInfo", deInfo.getDeviceInfo() + "&" + deInfo.getDeviceExtra());

                    jsonObject.put("requestId", deInfo.getRequestId());

                    jsonObject.put("source", deInfo.getSource());
                    String callback = params.getString("callback");
                    callJs(callback, jsonObject);
                    break;
                }
                case CODE_GET_PARAMS: {
                    JSONObject paramDic;
                    // The constructor's extra string seeds paramDic. A uid is added, replacing any
                    // uid already there, only when the cached user has a non-empty uid.
                    if (!TextUtils.isEmpty(extraParams)) {
                        paramDic = new JSONObject(extraParams);
                    } else {
                        paramDic = new JSONObject();
                    }
                    if (SdkContext.getInstance().getUserInfo() != null && !TextUtils.isEmpty(SdkContext.getInstance().getUserInfo().getUid())) {
                        paramDic.put("uid", SdkContext.getInstance().getUserInfo().getUid());
                    }
                    // The page's own param value is echoed back unchanged next to paramDic.
                    JSONObject reply = JsonFactory.createEmpty()
                            .put("param", params.opt("param"))
                            .put("paramDic", paramDic)
                            .toJson();
                    String callback = params.getString("callback");
                    MMLog.log("303传给H5的用户信息json：" + reply.toString());
                    callJs(callback, reply);
                    break;
                }
                case CODE_SAVE_DATA: {
                    String dataKey = params.getString("dataKey");
                    String dataString = params.getString("dataString");
                    String callback = params.getString("callback");
                    if (preferences == null) {
                        preferences = SdkContext.getCurrentActivity().getSharedPreferences("MMSDK", Context.MODE_PRIVATE);
                    }
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(dataKey, dataString);
                    // commit writes synchronously, so the echo {dataKey: dataString} is sent after
                    // the value is stored.
                    editor.commit();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(dataKey, dataString);
                    callJs(callback, jsonObject);
                    break;
                }
                case CODE_LOAD_DATA: {
                    if (preferences == null) {
                        preferences = SdkContext.getCurrentActivity().getSharedPreferences("MMSDK", Context.MODE_PRIVATE);
                    }
                    String dataKey = params.getString("dataKey");
                    String callback = params.getString("callback");
                    // A missing key reads as an empty string and is sent as {dataKey: ""}.
                    String data = preferences.getString(dataKey, "");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(dataKey, data);
                    callJs(callback, jsonObject);
                    break;
                }
                case CODE_CHECK_ACCOUNT: {
                    String userAccount = params.getString("userAccount");
                    String callback = params.getString("callback");
                    String currentAccount = SdkContext.getInstance().getUserName();
                    // The login state is cleared only when the page names the account currently
                    // signed in, and an empty name never matches. The account is echoed back
                    // either way.
                    if (!TextUtils.isEmpty(userAccount) && userAccount.equals(currentAccount)) {
                        SdkSessionManager.getInstance().clearLoginState();
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userAccount", userAccount);

                    callJs(callback, jsonObject);
                    break;
                }
                case CODE_DOWNLOAD: {
                    int downEvent = params.getInt("downEvent"); // 1开始下载 2暂停下载 3取消下载 4安装 -1注册进度回调
                    String url = params.getString("downlUrl");
                    int gameId = params.getInt("gameid");
                    // The events are tested in order, and a value outside the listed ones falls
                    // through with no effect. An install needs a task that DownloadHelper already
                    // holds for this url.
                    if (downEvent == 1) {
                        DownloadHelper.startDownload(gameId, url, 300);
                    } else if (downEvent == 2) {
                        DownloadHelper.pauseDownload(url);
                    } else if (downEvent == 3) {
                        DownloadHelper.cancelDownload(url);
                    } else if (downEvent == 4) {
                        DownloadTask task = DownloadHelper.getTask(url);
                        AppUtils.installApk(SdkContext.getCurrentActivity(), task.targetFile);
                    } else if (downEvent == -1) {
                        String callback = params.getString("callback");
                        // The listener is shared through a static field, so registering from this
                        // bridge replaces any listener registered earlier.
                        DownloadHelper.callback = createDownloadListener(callback);
                    }
                    break;
                }
                case CODE_ALERT_DIALOG: {
                    String content = params.getString("content"); // 要复制的内容
                    String msg = params.getString("alertMsg");
                    // The content is copied every time; the toast appears only when alertMsg is
                    // non-empty.
                    AppUtils.copyToClipboard(content);
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(msg);
                    }
                    break;
                }
                case CODE_SAVE_USER: {
                    // The user record sits three levels down, at param.data.data; a missing level
                    // throws and nothing is saved.
                    JSONObject paramObj = params.getJSONObject("param");
                    JSONObject dataObj = paramObj.getJSONObject("data");
                    JSONObject dataDetailObj = dataObj.getJSONObject("data");
                    UserInfo userInfo = new UserInfo();
                    userInfo.parseJson(dataDetailObj);
                    // Stored before notifyLoginSuccess so that listeners see the new user; unlike
                    // CODE_SAVE_LOGIN, this case does not persist the name or token.
                    SdkContext.getInstance().setUserInfo(userInfo);
                    SdkSessionManager.getInstance().notifyLoginSuccess();
                    break;
                }
                case CODE_LOGOUT:
                    // Logout runs before the pages close.
                    MMSDK.getInstance().logout();
                    PageLauncher.closeAllPages();
                    break;
                case CODE_BIND_PHONE_DONE: {
                    // Requires a cached UserInfo. The flag is set and the bind success is reported
                    // before the phone number is looked up.
                    SdkContext.getInstance().getUserInfo().setBindPhone(true);
                    SdkSessionManager.getInstance().notifyBindPhoneSuccess();
                    String mobile = "";
                    // Here each level is a JSON string parsed on its own, and any failure leaves
                    // mobile empty instead of aborting the command.
                    try {
                        JSONObject paramObj = new JSONObject(params.getString("param"));
                        JSONObject dataObj = new JSONObject(paramObj.getString("data"));
                        mobile = new JSONObject(dataObj.getString("data")).getString("mobile");
                    } catch (Exception e) {
                    }
                    ExtendCallBack callback = SdkContext.getInstance().getExtendCallBack();
                    if (callback != null) {
                        // An empty mobile reports failure with an empty message, and break leaves
                        // the switch at once; with no extend callback, nothing more happens.
                        if (TextUtils.isEmpty(mobile)) {
                            callback.onFailure("");
                            break;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("phone", mobile);
                        callback.onSuccess(map);
                    }
                    break;
                }
                case CODE_SET_REAL_NAME: {
                    JsonParams realNameParams = params.getParams("param");
                    String realName = realNameParams.getString("realName");
                    String cardID = realNameParams.getString("cardID");
                    // Changes only the cached UserInfo in memory and needs a logged-in user, since
                    // a null UserInfo throws.
                    UserInfo userInfo = SdkContext.getInstance().getUserInfo();
                    userInfo.setAuthenticated(true);
                    userInfo.setRealName(realName);
                    userInfo.setCardId(cardID);
                    break;
                }
                case CODE_SAVE_LOGIN: {
                    JSONObject paramObj = params.getJSONObject("param");
                    JSONObject dataObj = paramObj.getJSONObject("data");
                    JSONObject dataDetailObj = dataObj.getJSONObject("data");
                    SdkContext.getInstance().setUserName(dataDetailObj.getString("userName"));
                    SdkContext.getInstance().setUserToken(dataDetailObj.getString("token"));
                    // saveSdkInfo persists the new name and token; the cached UserInfo is left
                    // untouched.
                    SdkContext.getInstance().saveSdkInfo();
                    break;
                }
                case CODE_PAY: {
                    JsonParams payParams = params.getParams("payParam");
                    MMLog.log("MMJSInteractive505" + payParams.toJson().toString());
                    // "payUrl":充值链接,"payFlag":支付渠道,"needPay":是否需要打开支付页面
                    String payUrl = payParams.getString("payUrl"),
                            payFlag = payParams.getString("payFlag");
                    // needPay is true only for the exact text "true".
                    Boolean needPay = payParams.getString("needPay").equals("true");
                    Boolean isPayCenter = false;
                    try {
                        // A missing orderType defaults to "0", which counts as a pay-center order.
                        isPayCenter = payParams.optString("orderType", "0").equals("0");
                    } catch (Exception e) {
                    }
                    // Open pages are closed before the payment page opens. Pay-center orders with
                    // one of the listed flags use openPayWeb with 200, and other flags a plain web
                    // view with 200; other order types use openPayWeb with 201.
                    if (needPay) {
                        PageLauncher.closeAllPages();
                        if (isPayCenter) {
                            if (payFlag.equals("alipay_webpay")
                                    || payFlag.equals("heepay_unionpay")
                                    || payFlag.equals("ipaynow_weixin")
                                    || payFlag.equals("heepay_weixin")
                                    || payFlag.equals("wc_wxpay_h5")
                                    || payFlag.equals("wc_alipay_webpay")) {
                                PageLauncher.openPayWeb(payUrl, 200);
                            } else {
                                PageLauncher.openWebView(payUrl, "", "", 200, WebPage.stateShown, 0, 0, null, true);
                            }
                        } else {
                            PageLauncher.openPayWeb(payUrl, 201);
                        }
                    } else {
                        // When no payment page is needed, success is reported only for pay-center
                        // orders, and other orders send nothing.
                        if (isPayCenter)
                            SdkSessionManager.getInstance().notifyPaySuccess();
                    }
                    break;
                }
                case CODE_SET_READ_COUNT: {
                    if (MMSDK.getInstance().getMmFloatView() != null) {
                        // readCount is read from the raw param text rather than from params. The
                        // badge drops by that count only when the floating view exists.
                        MMSDK.getInstance().getMmFloatView().decreaseBadge(new JSONObject(paramJson).getInt("readCount"));
                    }
                    break;
                }
                // Both login cases take their app id from SdkContext.
                case CODE_WEIXIN_LOGIN:
                    MMSDK.getInstance().weixinLogin(SdkContext.getInstance().getWxAppId());
                    break;
                case CODE_QQ_LOGIN:
                    MMSDK.getInstance().qqLogin(SdkContext.getInstance().getQqAppId());
                    break;
            }
        } catch (Exception e) {
            // Errors are only logged, and the page gets no reply.
            SdkLog.error(e);
        }
    }
}
