/*
 * MMSDK is the single entry point a game calls for startup, login, payment, the floating ball,
 * channel lookup and activity lifecycle events. init stores the context and app ids, builds a
 * TaskGroup of four named steps, unzips bundled assets and probes each server domain in turn on a
 * background thread. A good probe stores the launch config, marks "initApi" done, and downloads a
 * new resource package when the server's resource version differs from the stored one. Login entry
 * points register on the "login" step through waitFor and act in onFinish. Channel info comes from
 * a cache file, then the clipboard, then a server lookup by local IP.
 */
package com.lanravex.mmsdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanravex.mmsdk.core.PageLauncher;
import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.core.SdkSessionManager;
import com.lanravex.mmsdk.core.TimeoutMonitor;
import com.lanravex.mmsdk.pay.web.PayUrlHandler;
import com.lanravex.mmsdk.pay.web.QqChatHandler;
import com.lanravex.mmsdk.network.MMRequestHandler;
import com.lanravex.mmsdk.network.RequestManager;
import com.lanravex.mmsdk.network.RequestResult;
import com.lanravex.mmsdk.login.QqLoginHandler;
import com.lanravex.mmsdk.login.WechatAuthHandler;
import com.lanravex.mmsdk.login.WeixinLoginHelper;
import com.lanravex.mmsdk.model.SdkConfig;
import com.lanravex.mmsdk.model.UserInfo;
import com.lanravex.mmsdk.publicapi.IMMAPI;
import com.lanravex.mmsdk.publicapi.bean.PayInfo;
import com.lanravex.mmsdk.publicapi.interfaces.BindPhoneCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.ChanelInfoListener;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.InitCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginOutCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.PayCallBack;
import com.lanravex.mmsdk.ui.custom.LoadingDialog;
import com.lanravex.mmsdk.ui.dialog.CommonDialog;
import com.lanravex.mmsdk.ui.floatball.MMFloatView;
import com.lanravex.mmsdk.utils.ActivityHelper;
import com.lanravex.mmsdk.utils.AppUtils;
import com.lanravex.mmsdk.utils.CacheFileHelper;
import com.lanravex.mmsdk.utils.DeviceInfo;
import com.lanravex.mmsdk.utils.DirectoryHelper;
import com.lanravex.mmsdk.utils.LocalStorage;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.SdkLog;
import com.lanravex.mmsdk.utils.ResourceIds;
import com.lanravex.mmsdk.utils.ScreenScaler;
import com.lanravex.mmsdk.utils.ThreadUtils;
import com.lanravex.mmsdk.utils.ToastUtils;
import com.lanravex.mmsdk.utils.TransmitParamter;
import com.lanravex.mmsdk.utils.download2.DownloadHelper;
import com.lanravex.mmsdk.utils.download2.DownloadListenerAdapter;
import com.lanravex.mmsdk.utils.location.LocationHelper;
import com.lanravex.mmsdk.utils.location.LocationInfo;
import com.lanravex.mmsdk.utils.result.ActivityResultHelper;
import com.lanravex.mmsdk.utils.share.WXShareUtils;
import com.lanravex.mmsdk.utils.task.TaskGroup;
import com.lanravex.mmsdk.utils.task.WaitCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MMSDK extends IMMAPI {
    /**
     * Created lazily by getInstance and set back to null by clear, so a later getInstance call
     * builds a new object with isInit false and no task group.
     */
    private static MMSDK instance;
    /**
     * Guards the one-time part of init; the settings above the check in init still run on every
     * call.
     */
    private boolean isInit = false;
    private MMFloatView mMmFloatView;
    /**
     * Tracks the startup steps "unZipAssets", "downloadHtml", "initApi" and "login". Callbacks in
     * this class call markDone on it, and the login entry points call waitFor("login").
     */
    private TaskGroup<String> mWaiting;

    private MMSDK() {
    }

    public static MMSDK getInstance() {
        if (instance == null) {
            instance = new MMSDK();
        }
        return instance;
    }

    /**
     * Runs in this order once the "login" step finishes: a token login when both user name and
     * token are stored, otherwise the login page when cached resources are ready, otherwise an
     * error toast.
     */
    @Override
    public void accountLogin() {
        mWaiting.waitFor("login", new WaitCallback() {
            @Override
            public void onStart() {
                LoadingDialog.showLoading();
            }

            @Override
            public void onFinish() {
                // The loading dialog opened in onStart is closed before any branch runs, so each
                // branch starts with no dialog on screen.
                LoadingDialog.dismissLoading();
                if (isTokenLogin()) {
                    tokenLogin();
                } else if (CacheFileHelper.getInstance().isResourceReady()) {
                    PageLauncher.openLogin();
                } else {
                    ToastUtils.showLong("资源异常");
                }
            }
        });
    }

    @Override
    public void bindPhone() {
        SdkLog.log("cycle", "bindPhone");
        PageLauncher.openBindPhone();

    }

    /**
     * Dispatches on methodName. Unknown names fall through to default and do nothing. Every value
     * read from param is cast to String, so a non-String value throws ClassCastException.
     */
    @Override
    public void callExtendMethod(String methodName, Map param, ExtendCallBack callBack) {
        SdkLog.log("cycle", "callExtendMethod",
                "methodName = " + methodName,
                "param = " + param);
        // A null methodName makes the string switch throw NullPointerException.
        switch (methodName) {
            case "location":
                LocationInfo info = new LocationInfo();
                info.setAddr((String) param.get("addr"));
                info.setCity((String) param.get("city"));
                info.setCountry((String) param.get("country"));
                info.setDistrict((String) param.get("district"));
                info.setLatitude((String) param.get("latitude"));
                info.setLongitude((String) param.get("longitude"));
                info.setProvince((String) param.get("province"));
                info.setStreet((String) param.get("street"));
                info.setLocationDescribe((String) param.get("locationDescribe"));
                SdkContext.getInstance().setLocationInfo(info);
                break;
            case "setBindCallBack":
                SdkContext.getInstance().setExtendCallBack(callBack);
                break;
            case "showFloat":
                // Both values arrive as strings, for example "1" and "0.8". A missing direction
                // throws NumberFormatException, and a missing scale throws NullPointerException
                // from parseDouble.
                showFloat(Integer.parseInt((String) param.get("direction")), Double.parseDouble((String) param.get("scale")));
                break;
            case "submitPlayerInfo":
                // The callback is stored before the request is sent, so the response handler can
                // already find it. The whole param map is sent as the body of request 157.
                SdkSessionManager.getInstance().setExtendCallBack(callBack);
                RequestManager.getInstance().requestAsync(157, (HashMap<String, String>) param, MMRequestHandler.getInstance());
                break;
            default:
                break;
        }
    }

    /**
     * Tries the domains in array order on a new thread and stops at the first one whose response
     * sets the flag to 100. A null array returns at once, with no probing and no init-end
     * notification.
     */
    public void checkPrefix(final Activity activity, final String[] domains) {
        if (domains == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                MMLog.log("msdk检查域名线程id：" + Thread.currentThread().getId());
                for (int i = 0; i < domains.length; i++) {
                    String url = domains[i];
                    MMLog.log(i + "--msdk检查域名--" + url);
                    // Each domain is registered with state 0 before its request goes out.
                    SdkState.setSession(url, 0);
                    // A one-element array lets the callback object write a result that the loop
                    // can read back. The check below only sees 100 if the callback ran before
                    // initApi returned.
                    int[] flag = {0};
                    // Only the final domain passes isLastTime true, so only its failure can open
                    // the retry dialog. With three domains, indexes 0 and 1 pass false and index 2
                    // passes true.
                    if (i == domains.length - 1) {
                        initApi(activity, flag, true);
                    } else {
                        initApi(activity, flag, false);
                    }
                    // The flag is set from the request type alone, not from the error code. A
                    // domain that answers with type 200 and a non-zero error code still ends the
                    // loop, and no retry dialog appears.
                    if (flag[0] == 100) {
                        MMLog.log("mm初始化检查域名完成跳出循环");
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                // notifyInitEnd is handed to ThreadUtils.execute rather than being
                                // called on the probing thread.
                                SdkSessionManager.getInstance().notifyInitEnd();
                            }
                        });
                        break;
                    }
                }
            }
        }.start();
    }

    /**
     * Only the static reference is cleared. Callers that still hold this object keep its fields,
     * such as the float view.
     */
    public void clear() {
        instance = null;

    }

    @Override
    public void contactService() {
        SdkLog.log("cycle", "contactService");

    }

    /**
     * Looks up the channel in three stages and stops at the first that yields a value: the text
     * file on external storage, then a marked Base64 payload on the clipboard, then a server
     * request keyed by the local IP.
     */
    @Override
    public void getChannelInfo(ChanelInfoListener listener) {

        // 先从手机的sdcard缓存读取渠道信息
        String channelInfoFromSP = getChannelInfoFromSP();
        // 如果sp中获取到渠道信息
        if (!TextUtils.isEmpty(channelInfoFromSP)) {
            MMLog.log("本地存储的channel：" + channelInfoFromSP);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("channel", channelInfoFromSP);
            listener.channelInfo(hashMap);

        } else {
            // The clipboard text must decode to JSON. If the JSON cannot be parsed or has no
            // "channel" key, the channel becomes "0". The invite stays empty when the object is
            // null or has no "invite" key.
            String clipString = getInfoFromClipboar(SdkContext.getInstance().getAppContext());
            if (!TextUtils.isEmpty(clipString)) {
                MMLog.log("剪切板信息：" + clipString);
                JSONObject clipBoardObj = null;
                String channel = "";
                try {
                    clipBoardObj = new JSONObject(clipString);
                    channel = clipBoardObj.getString("channel");
                } catch (JSONException e) {
                    e.printStackTrace();
                    channel = "0";
                }
                String invite = "";
                if (clipBoardObj != null) {
                    try {
                        invite = clipBoardObj.getString("invite");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The channel is saved to the cache file before the listener runs. A later call
                // therefore takes the first branch and never reads the clipboard again.
                DeviceInfo.getInstance().setChannel(channel);
                setChannelInfoToSP(channel);
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("channel", channel);
                hashMap.put("invite", invite);
                listener.channelInfo(hashMap);
                // Sent after the listener returns; its response is ignored.
                updateSource();
            } else {
                getChannelInfoFromService(listener);
            }
        }

    }

    /**
     * Clears the field after destroying the view, so a second call does nothing.
     */
    @Override
    public void hideFloat() {
        if (null != mMmFloatView) {
            mMmFloatView.destroyFloat();
            mMmFloatView = null;
        }
    }

    /**
     * Logging is on by default. Once init receives params, this is replaced by the map's "isLog"
     * value, and a missing key gives null, which leaves logging off.
     */
    private String isLog = "true";
    /**
     * Starts from the "mmChannalId" init parameter. init replaces it with the cached channel
     * file's content when that file is not empty.
     */
    private String mmChannalId = "";

    private HashMap extendParam = null;

    /**
     * The domain list, extend params and log flag are set on every call. Everything after the
     * isInit check runs only on the first call.
     */
    @Override
    public void init(final Activity activity, String gameId, TransmitParamter param, InitCallBack callBack) {
        // The fallback is a single domain from MMAPI. When params are present, their string array
        // replaces it, and a null array later makes checkPrefix return without probing.
        domains = new String[]{MMAPI.API_TEST};
        if (param != null) {
            domains = param.getStringArray();
            extendParam = param.getHashMap();
            this.isLog = (String) extendParam.get("isLog");
            this.mmChannalId = (String) extendParam.get("mmChannalId");
        }
        Log.e("MMLOG", "isLog :" + isLog);
        if ("true".equals(isLog)) {
            MMLog.enable();
        }

        // 初始化方法只调用一次
        if (isInit) {
            return;
        }
        isInit = true;
        // isExit is static, so resetting it here clears the flag that onExit set on an earlier
        // instance.
        isExit = false;
        final Context context = activity.getApplicationContext();
        SdkLog.init(context);
        SdkContext.getInstance().setCurrentActivity(activity);
        SdkContext.getInstance().setAppId(gameId);
        SdkContext.getInstance().setWxAppId(AppUtils.getMetaString(activity, "mmsdk_wxAppId"));
        // The QQ id is read from manifest metadata as an int and stored as its decimal string.
        SdkContext.getInstance().setQqAppId(String.valueOf(AppUtils.getMetaInt(activity, "mmsdk_qqAppId")));
        SdkSessionManager.getInstance().setInitCallBack(callBack);
        SdkContext.getInstance().setSourceVersion(DirectoryHelper.getDirectory(activity));
        SdkContext.getInstance().setUserToken(AppUtils.getAppInfo());



        // 获取坐标
        new LocationHelper().start(activity);

        //初始化微信分享
        if (extendParam == null || !extendParam.containsKey("isCalledByUnion")) {
            WXShareUtils.getInstance().init(activity);
        }


        //先从本地sp文件里面获取channel
        String mmsdk_channel = getChannelInfoFromSP();
        //如果本地有channel
        if (!TextUtils.isEmpty(mmsdk_channel)) {
            mmChannalId = mmsdk_channel;
        }

        // DeviceInfo receives the channel chosen above, so the cached value wins when it exists.
        DeviceInfo.getInstance().init(context, mmChannalId);
        ResourceIds.setContext(context);
        ScreenScaler.initScale();
        SdkSessionManager.getInstance().prepare();
        SdkContext.getInstance().loadSdkInfo();

        LocalStorage.restoreSession();
        ActivityHelper.getInstance().init(activity);

        // 初始化任务
        mWaiting = TaskGroup.of(new String[]{"unZipAssets", "downloadHtml", "initApi", "login"});
        // 解压assets中的资源
        unZipAssets();
        // 检查域名
        checkPrefix(activity, domains);
    }

    /**
     * Uses silent login when fastLogin is 1 and the user name and token are either both empty or
     * both set. Any other case opens the login page. For example, fastLogin 1 with name "a" and an
     * empty token opens the page.
     */
    @Override
    public void login() {
        SdkLog.log("cycle", "login");
        mWaiting.waitFor("login", new WaitCallback() {
            @Override
            public void onStart() {
                LoadingDialog.showLoading();
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismissLoading();
                if (!CacheFileHelper.getInstance().isResourceReady()) {
                    ToastUtils.showLong("资源异常");
                } else {
                    // Reads the launch config that ApiCallback stored after a good domain probe.
                    // The resource check must pass before this line runs.
                    boolean autoLogin = SdkContext.getInstance().getLaunchConfig().getFastLogin() == 1;
                    if (autoLogin && TextUtils.isEmpty(SdkContext.getInstance().getUserName()) &&
                            TextUtils.isEmpty(SdkContext.getInstance().getUserToken())) {
                        startSilentLogin();
                    } else if (autoLogin && !TextUtils.isEmpty(SdkContext.getInstance().getUserName()) &&
                            !TextUtils.isEmpty(SdkContext.getInstance().getUserToken())) {
                        startSilentLogin();
                    } else {
                        // 打开登录界面
                        PageLauncher.openLogin();
                    }
                }
            }
        });
    }

    private String[] domains = null;

    /**
     * Sends the credentials as "userName" and "password" in request 103. The log masks the
     * password.
     */
    @Override
    public void login(String username, String password) {
        SdkLog.log("cycle", "login", "user = " + username, "pass = ***");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", username);
        params.put("password", password);
        RequestManager.getInstance().requestAsync(103, params, MMRequestHandler.getInstance());
    }

    /**
     * The float view is torn down before the logout listeners are notified. Both steps run inside
     * the Runnable passed to ThreadUtils.execute.
     */
    @Override
    public void logout() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (mMmFloatView != null) {
                    mMmFloatView.destroyFloat();
                    mMmFloatView = null;
                }
                SdkSessionManager.getInstance().notifyLogout();
                SdkLog.log("cycle", "logout");
            }
        });
    }

    /**
     * Every result goes to all four handlers in this order, and none of them stops the others.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLog.log("onActivityResult", "onActivityResult",
                "requestCode = " + requestCode,
                "resultCode = " + resultCode,
                "data = " + data);
        ActivityResultHelper.onActivityResult(requestCode, resultCode, data);
        PayUrlHandler.onActivityResult(requestCode, resultCode, data);
        QqChatHandler.onActivityResult(requestCode, resultCode, data);
        QqLoginHandler.onQqActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        SdkLog.log("cycle", "onBackPressed");
    }

    /**
     * Static, so it outlives clear: init sets it to false and onExit sets it to true.
     */
    public static boolean isExit = false;

    /**
     * hideFloat still works after onExit, because clear only nulls the static reference and this
     * object keeps its float view.
     */
    @Override
    public void onDestroy() {
        SdkLog.log("cycle", "onDestroy");
        onExit();
        hideFloat();
    }

    /**
     * Releases the session manager, then drops the singleton, then clears the cache helper.
     */
    @Override
    public void onExit() {
        SdkLog.log("cycle", "onExit");
        isExit = true;
        SdkSessionManager.getInstance().releaseInstance();
        getInstance().clear();
        CacheFileHelper.getInstance().clear();
    }

    /**
     * Only the float view's position is saved here; the log call follows.
     */
    @Override
    public void onPause() {
        if (mMmFloatView != null) {
            mMmFloatView.savePosition();
        }
        SdkLog.log("cycle", "onPause");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkLog.log("onActivityResult", "onRequestPermissionsResult",
                "requestCode = " + requestCode,
                "permissions = " + Arrays.toString(permissions),
                "grantResults = " + Arrays.toString(grantResults));
    }

    @Override
    public void onRestart() {
        SdkLog.log("cycle", "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        SdkLog.log("cycle", "onResume", "activity = " + activity);

    }

    @Override
    public void onStart() {
        SdkLog.log("cycle", "onStart");

    }

    @Override
    public void onStop() {
        SdkLog.log("cycle", "onStop");
    }

    /**
     * Builds the API object from the WeChat app id stored in SdkContext. weixinLogin overwrites
     * that id, so the call must come after it. The activity's launching intent is handed to
     * WechatAuthHandler.
     */
    @Override
    public void onWXonCreate(Activity activity) {
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, SdkContext.getInstance().getWxAppId());
        api.handleIntent(activity.getIntent(), new WechatAuthHandler(activity));
        MMLog.log("注册微信登陆接口");
    }

    /**
     * The order is stored in SdkContext before the payment page opens, so the page can read it
     * from there.
     */
    @Override
    public void pay(PayInfo payInfo) {
        SdkLog.log("cycle", "payInfo",
                "billNo = " + payInfo.billNo,
                "extraInfo = " + payInfo.extraInfo,
                "serverId = " + payInfo.serverId,
                "subject = " + payInfo.subject,
                "money = " + payInfo.money);
        SdkContext.getInstance().setPayInfo(payInfo);
        PageLauncher.openPayment();
    }


    /**
     * Follows the same branch order as accountLogin. In the resource-ready case, it starts the QQ
     * login from the current activity with the given app id.
     */
    @Override
    public void qqLogin(final String qqAppID) {
        SdkLog.log("cycle", "qqLogin");
        mWaiting.waitFor("login", new WaitCallback() {
            @Override
            public void onStart() {
                LoadingDialog.showLoading();
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismissLoading();
                if (isTokenLogin()) {
                    tokenLogin();
                } else if (CacheFileHelper.getInstance().isResourceReady()) {
                    QqLoginHandler.loginQq(qqAppID, SdkContext.getCurrentActivity());
                } else {
                    ToastUtils.showLong("资源异常");
                }
            }
        });
    }

    /**
     * When no stored token exists and resources are ready, sends request 104 with no parameters.
     */
    @Override
    public void quickLogin() {
        SdkLog.log("cycle", "quickLogin");
        mWaiting.waitFor("login", new WaitCallback() {
            @Override
            public void onStart() {
                LoadingDialog.showLoading();
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismissLoading();
                if (isTokenLogin()) {
                    tokenLogin();
                } else if (CacheFileHelper.getInstance().isResourceReady()) {
                    RequestManager.getInstance().requestAsync(104, null, MMRequestHandler.getInstance());
                } else {
                    ToastUtils.showLong("资源异常");
                }
            }
        });
    }

    /**
     * Each of the four setters below stores its callback in SdkSessionManager, where the later
     * response handlers look for it.
     */
    @Override
    public void setBindCallBack(BindPhoneCallBack callBack) {
        SdkSessionManager.getInstance().setBindPhoneCallBack(callBack);

    }

    @Override
    public void setLoginCallBack(LoginCallBack callBack) {
        SdkSessionManager.getInstance().setLoginCallBack(callBack);

    }

    @Override
    public void setLogoutCallBack(LoginOutCallBack callBack) {
        SdkSessionManager.getInstance().setLoginOutCallBack(callBack);

    }

    @Override
    public void setPayCallBack(PayCallBack callBack) {
        SdkSessionManager.getInstance().setPayCallBack(callBack);

    }

    /**
     * The view is shown only when a user with a non-empty uid exists and the config's showDock is
     * 1. Otherwise any existing view is destroyed on the calling thread. An existing view is
     * destroyed and rebuilt, never reused, so it always attaches to the current activity.
     */
    @Override
    public void showFloat() {
        SdkLog.log("cycle", "showFloat");
        final UserInfo userInfo = SdkContext.getInstance().getUserInfo();
        SdkConfig config = SdkContext.getInstance().getLaunchConfig();
        final boolean showDock = config != null && config.getShowDock() == 1;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid()) && showDock) {
            // Creation and show run on the main thread. The view field is assigned inside this
            // Runnable.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null == mMmFloatView) {
                        mMmFloatView = new MMFloatView(SdkContext.getCurrentActivity());
                    } else {
                        mMmFloatView.destroyFloat();
                        mMmFloatView = new MMFloatView(SdkContext.getCurrentActivity());
                    }
                    mMmFloatView.show();
                }
            });
        } else {
            if (null != mMmFloatView) {
                mMmFloatView.destroyFloat();
                mMmFloatView = null;
            }
        }
    }

    /**
     * Follows the same rules as showFloat(), but passes the direction and scale to the view's
     * constructor.
     */
    @Override
    public void showFloat(final int direction, final double scale) {
        SdkLog.log("cycle", "showFloat");
        final UserInfo userInfo = SdkContext.getInstance().getUserInfo();
        SdkConfig config = SdkContext.getInstance().getLaunchConfig();
        final boolean showDock = config != null && config.getShowDock() == 1;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid()) && showDock) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null == mMmFloatView) {
                        mMmFloatView = new MMFloatView(SdkContext.getCurrentActivity(), direction, scale);
                    } else {
                        mMmFloatView.destroyFloat();
                        mMmFloatView = new MMFloatView(SdkContext.getCurrentActivity(), direction, scale);
                    }
                    mMmFloatView.show();
                }
            });
        } else {
            if (null != mMmFloatView) {
                mMmFloatView.destroyFloat();
                mMmFloatView = null;
            }
        }
    }

    @Override
    public void showUserCenter() {
        SdkLog.log("cycle", "showUserCenter");
        PageLauncher.openUserCenter();
    }

    /**
     * The given id is stored before login starts, so the handler set up in onWXonCreate later uses
     * the same id.
     */
    @Override
    public void weixinLogin(final String wechatAppID) {
        mWaiting.waitFor("login", new WaitCallback() {
            @Override
            public void onStart() {
                LoadingDialog.showLoading();
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismissLoading();
                if (isTokenLogin()) {
                    tokenLogin();
                } else if (CacheFileHelper.getInstance().isResourceReady()) {
                    SdkContext.getInstance().setWxAppId(wechatAppID);
                    WeixinLoginHelper.login(SdkContext.getCurrentActivity(), wechatAppID);
                } else {
                    ToastUtils.showLong("资源异常");
                }
            }
        });
    }

    /**
     * Each call creates a new ApiCallback bound to the caller's flag array and last-attempt
     * marker.
     */
    private void initApi(Activity activity, int[] flag, boolean isLastTime) {
        RequestManager.getInstance().request(101, null, false, new ApiCallback(activity, flag, isLastTime));
    }

    private void checkDomain(String url, int state) {
        SdkState.setSession(url, state);
    }

    /**
     * Handles the init response for one domain. It reports success back through the shared flag,
     * fills the launch config, and decides whether the resource package must be downloaded again.
     */
    private class ApiCallback implements com.lanravex.mmsdk.network.ApiCallback {
        /**
         * Must match the value 100 that checkPrefix tests.
         */
        final int DOMAIN_ANSWERED = 100;
        private Activity activity;
        private int[] flag;
        private boolean isLastTime;


        public ApiCallback(Activity activity, int[] flag, boolean isLastTime) {
            this.activity = activity;
            this.flag = flag;
            this.isLastTime = isLastTime;
        }

        @Override
        public void onResponse(HashMap<String, String> params, final RequestResult result, JSONObject callBackObj) {
            if (result.getRequestType() == 200) {
                flag[0] = this.DOMAIN_ANSWERED;
            }
            // Only a zero error code stores the config and marks "initApi" done. A failure on a
            // domain that is not the last does nothing, so the loop moves on.
            if (result.getErrorCode() == 0) {
                SdkConfig config = new SdkConfig();
                config.parseJson((JSONObject) result.getData());
                SdkContext.getInstance().setLaunchConfig(config);
                mWaiting.markDone("initApi");
                MMLog.log("初始化结果：" + callBackObj.toString());

                try {
                    JSONObject jObj = (JSONObject) callBackObj.get("data");
                    // The server's resource version is compared with the one saved in the
                    // "zipVersion" preferences, ignoring case. A built-in default is used when
                    // nothing is saved yet.
                    final String zipVersion = jObj.getString("souceVer");
                    final SharedPreferences sharedPreferences =
                            activity.getSharedPreferences("zipVersion", 0);
                    String zipVersionLocal = sharedPreferences.getString("zipVersion", "1.0.05");
                    MMLog.log("本地zip的版本：" + zipVersionLocal + "----接口返回的zip版本：" + zipVersion);
                    // The new version is saved only in the unzip success callback, so a failed
                    // download or unzip leaves the old value and a mismatch again on the next
                    // start.
                    if (!zipVersionLocal.equalsIgnoreCase(zipVersion)) {
                        downloadHtml(new CacheFileHelper.UnzipCallback() {
                            @Override
                            public void onSuccess() {
                                sharedPreferences.edit().putString("zipVersion", zipVersion).apply();
                                SdkContext.getInstance().setSourceVersion(zipVersion);
                                CacheFileHelper.getInstance().cleanup();
                            }
                        });
                    } else {
                        CacheFileHelper.getInstance().cleanup();
                        // Marked done here because no download is needed and downloadHtml will not
                        // run to mark it.
                        mWaiting.markDone("downloadHtml");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Marked done even when the JSON cannot be read, so the "downloadHtml" step
                    // does not stay pending.
                    mWaiting.markDone("downloadHtml");
                }
                // Applied after either branch above, using the config parsed from this response.
                TimeoutMonitor.setReportEnabled(config.isLogUploadEnabled());
                TimeoutMonitor.setTimeoutThreshold(config.getLogUploadTimeout());
            } else if (isLastTime) {
                String message = result.getMessage();
                // Falls back to a fixed network-error text when the server sent no message.
                final String errorText = TextUtils.isEmpty(message) ? "网络状态异常请稍后再试!" : message;
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        CommonDialog.create(SdkContext.getCurrentActivity())
                                .setMessage(errorText).addButton("重试", new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View view) {
                                dialog.dismiss();
                                checkPrefix(activity, domains);
                            }
                        }).show();


                    }
                });
            }
        }
    }

    /**
     * Each outcome shown here marks "downloadHtml" done: no source URL, a missing zip after
     * download, a download failure, or a successful unzip. On the unzip path, the mark happens
     * only inside its onSuccess.
     */
    private void downloadHtml(final CacheFileHelper.UnzipCallback callback) {
        MMLog.log("zip 开始下载...");
        String url = SdkContext.getInstance().getLaunchConfig().getSourceUrl();
        if (TextUtils.isEmpty(url)) {
            CacheFileHelper.getInstance().cleanup();
            mWaiting.markDone("downloadHtml");
        } else {
            DownloadHelper.downloadFile(url, new DownloadListenerAdapter() {
                @Override
                public void onSuccess() {
                    MMLog.log("zip 下载成功");
                    // The zip file is checked after a reported success because the helper's file
                    // may still be absent.
                    if (CacheFileHelper.getInstance().getZipFile().exists()) {
                        File htmlRootFile = new File(DirectoryHelper.getDirectory(), "html");

                        // The package is unzipped into an "html" folder under the SDK directory,
                        // and the path is passed with a trailing slash.
                        CacheFileHelper.getInstance().unzip(CacheFileHelper.getInstance().getZipFile(),
                                htmlRootFile.toString() + "/", new CacheFileHelper.UnzipCallback() {
                                    @Override
                                    public void onSuccess() {
                                        MMLog.log("zip解压完毕");
                                        CacheFileHelper.getInstance().cleanup();
                                        mWaiting.markDone("downloadHtml");
                                        // The caller's callback runs after markDone, so tasks
                                        // waiting on the step may continue before the new version
                                        // is saved.
                                        callback.onSuccess();
                                    }
                                });
                    } else {
                        CacheFileHelper.getInstance().cleanup();
                        mWaiting.markDone("downloadHtml");
                    }
                }

                @Override
                public void onFailure() {
                    CacheFileHelper.getInstance().cleanup();
                    mWaiting.markDone("downloadHtml");
                }
            });
        }
    }

    /**
     * "unZipAssets" is marked done only in the success callback.
     */
    private void unZipAssets() {
        CacheFileHelper.getInstance().unzipAssets(new CacheFileHelper.UnzipCallback() {
            @Override
            public void onSuccess() {
                mWaiting.markDone("unZipAssets");

            }
        });
    }

    /**
     * True only when both the stored user name and the stored token are non-empty.
     */
    private boolean isTokenLogin() {
        return !TextUtils.isEmpty(SdkContext.getInstance().getUserName()) &&
                !TextUtils.isEmpty(SdkContext.getInstance().getUserToken());
    }

    /**
     * Repeats the credential test: a token login when both values are set, otherwise request 104
     * with no parameters. The loading dialog opened here is not closed in this class.
     */
    private void startSilentLogin() {
        LoadingDialog.showLoading();
        if (!TextUtils.isEmpty(SdkContext.getInstance().getUserName()) &&
                !TextUtils.isEmpty(SdkContext.getInstance().getUserToken())) {
            tokenLogin();
        } else {
            RequestManager.getInstance().requestAsync(104, null, MMRequestHandler.getInstance());
        }
    }

    /**
     * The token-login flag is set before request 107 is sent with the stored name and token.
     */
    private void tokenLogin() {
        SdkContext.getInstance().setTokenLogin(true);
        HashMap<String, String> extendParams = new HashMap<String, String>();
        extendParams.put("userName", SdkContext.getInstance().getUserName());
        extendParams.put("token", SdkContext.getInstance().getUserToken());
        RequestManager.getInstance().requestAsync(107, extendParams, MMRequestHandler.getInstance());
    }

    /**
     * 返回用户剪切板信息
     *
     * @param context
     * @return
     */
    public String getInfoFromClipboar(Context context) {
        String clipInfo = "";
        // 获取系统剪贴板
        ClipboardManager clipboard;
        clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            ClipData primaryClip = clipboard.getPrimaryClip();
            ClipData.Item itemAt = primaryClip.getItemAt(0);
            if (itemAt != null) {
                CharSequence clipText = itemAt.getText();
                String text = clipText == null ? "" : clipText.toString();
                MMLog.log("剪切板：" + text);
                if (!TextUtils.isEmpty(text)) {
                    try {
                        String decodeStr = new String(Base64.decode(text, Base64.DEFAULT));
                        if (decodeStr.contains("mmsource:")) {
                            MMLog.log("base64:" + decodeStr);
                            clipInfo = decodeStr.substring(decodeStr.indexOf("{"), decodeStr.length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return clipInfo;

    }

    /**
     * 获取本机的ipv4地址
     *
     * @return
     */
    public String getLocalIpV4Address() {
        String address = "";
        try {
            List<NetworkInterface> interfaces =
                    Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
                        address = addr.getHostAddress();

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            address = "";
        }
        return address;
    }

    private String getIp() {
        String ip = "";
        WifiManager wifiManager = (WifiManager) SdkContext.getInstance().getAppContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            //已经开启了Wifi
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddresss = wifiInfo.getIpAddress();
            ip = ((ipAddresss & 0xff)
                    + "." + ((ipAddresss >> 8) & 0xff)
                    + "." + ((ipAddresss >> 16) & 0xff)
                    + "." + ((ipAddresss >> 24) & 0xff));
        } else {
            ip = getLocalIpV4Address();
        }
        return ip;
    }

    /**
     * Sends request 210 with the local IP. A null result never calls the listener. An empty
     * "params" value, or the literal "null", yields an empty map.
     */
    private void getChannelInfoFromService(final ChanelInfoListener listener) {
        String currentIp = getIp();
        HashMap<String, String> extendParams = new HashMap<String, String>();
        extendParams.put("localIp", currentIp);
        RequestManager.getInstance().requestAsync(210,
                extendParams, new com.lanravex.mmsdk.network.ApiCallback() {
                    @Override
                    public void onResponse(HashMap<String, String> params,
                                           final RequestResult result,
                                           JSONObject callBackObj) {
                        if (result != null) {
                            JSONObject json = (JSONObject) result.getData();
                            String channelParams = "";
                            if (json != null) {
                                try {
                                    channelParams = json.getString("params");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                channelParams = "";
                            }

                            if (TextUtils.isEmpty(channelParams) || channelParams.equals("null")) {
                                //错误
                                listener.channelInfo(new HashMap<String, String>());
                            } else {
                                // Parses the text after the last "?" as key=value pairs joined by
                                // "&". For example, "page?channel=12&invite=ab" gives channel 12
                                // and invite ab. A key without "=" maps to "". With "a=b=c", only
                                // "b" is kept.
                                String[] split = channelParams.split("\\?");
                                String[] arrs = split[split.length - 1].split("&");
                                Map<String, String> parasMap = new HashMap<String, String>();
                                for (String str : arrs) {
                                    String[] tmp = str.split("=");
                                    parasMap.put(tmp[0], tmp.length > 1 ? tmp[1] : "");
                                }
                                MMLog.log("从服务端获取的数据：" + parasMap.toString());
                                String channel = parasMap.get("channel");
                                //如果channel没匹配到
                                if (TextUtils.isEmpty(channel)) {
                                    channel = "0";
                                    parasMap.put("channel", "0");
                                }
                                DeviceInfo.getInstance().setChannel(channel);
                                setChannelInfoToSP(channel);
                                listener.channelInfo(parasMap);
                                updateSource();
                            }
                        }
                    }
                });
    }

    /**
     * Overwrites a fixed cache.txt under the com.lanravex/cache folder on external storage with
     * the channel bytes in the default charset. Failures are printed and swallowed, so the caller
     * cannot tell whether the write succeeded.
     */
    final void setChannelInfoToSP(String channel) {
        File fileDir = new File(Environment.getExternalStorageDirectory()
                + "/" + "com.lanravex" + "/" + "cache");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = new File(fileDir, "cache.txt");

        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.write(channel.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the whole cache file in 1024-byte chunks. A missing file or a read error returns "",
     * which getChannelInfo treats as no cached channel.
     */
    private String getChannelInfoFromSP() {
        File file = new File(Environment.getExternalStorageDirectory()
                + "/" + "com.lanravex" + "/" + "cache" + "/" + "cache.txt");
        String content = "";
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                StringBuilder sb = new StringBuilder();
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    sb.append(new String(buffer, 0, len));
                }
                content = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content;

    }

    /**
     * Sends request 209 with an empty map and ignores the response.
     */
    public void updateSource() {
        RequestManager.getInstance().requestAsync(209,
                new HashMap<String, String>(), new com.lanravex.mmsdk.network.ApiCallback() {
                    @Override
                    public void onResponse(HashMap<String, String> params,
                                           final RequestResult result,
                                           JSONObject callBackObj) {
                    }
                });
    }

    public MMFloatView getMmFloatView() {
        return mMmFloatView;
    }
}
