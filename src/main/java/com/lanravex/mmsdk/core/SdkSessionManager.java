/*
 * Relays SDK events to the callbacks the host registered and updates SdkContext on login, logout
 * and payment. notifyLoginSuccess copies the user fields from UserInfo into SdkContext and saves
 * them. It then starts one background loop that fetches the menu and uploads cached errors every
 * five minutes, and it passes an MMUser to the login callback. The login-failure, login-cancel and
 * pay notifications are posted to the main thread through ThreadUtils.runOnMainThread, while the
 * others run on the caller's thread. Each callback has to be registered before its notify method
 * is called.
 */
package com.lanravex.mmsdk.core;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;

import com.lanravex.mmsdk.MMSDK;
import com.lanravex.mmsdk.network.ApiCallback;
import com.lanravex.mmsdk.network.RequestManager;
import com.lanravex.mmsdk.network.RequestResult;
import com.lanravex.mmsdk.login.QqLoginHandler;
import com.lanravex.mmsdk.model.MenuItem;
import com.lanravex.mmsdk.model.UserInfo;
import com.lanravex.mmsdk.publicapi.bean.MMUser;
import com.lanravex.mmsdk.publicapi.interfaces.BindPhoneCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.InitCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginOutCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.PayCallBack;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sdk对其它模块通讯的部件, 用于调用回调, 菜单切换等
 */
public class SdkSessionManager {

    private static SdkSessionManager instance;
    private ExtendCallBack extendCallBack;
    private InitCallBack initCallBack;
    private LoginCallBack loginCallBack;
    private LoginOutCallBack logoutCallBack;
    private PayCallBack payCallBack;
    private BindPhoneCallBack bindPhoneCallBack;

    /**
     * Guards startMenuPolling so that one instance starts at most one polling loop; an instance
     * created after releaseInstance starts again with false.
     */
    private boolean menuPollStarted = false;

    private SdkSessionManager() {

    }

    public static SdkSessionManager getInstance() {
        if (instance == null) {
            instance = new SdkSessionManager();
        }
        return instance;
    }

    public void prepare() {

    }

    public void setBindPhoneCallBack(BindPhoneCallBack bindPhoneCallBack) {
        this.bindPhoneCallBack = bindPhoneCallBack;
    }

    public void setExtendCallBack(ExtendCallBack extendCallBack) {
        this.extendCallBack = extendCallBack;
    }

    public void setInitCallBack(InitCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public void setLoginOutCallBack(LoginOutCallBack logoutCallBack) {
        this.logoutCallBack = logoutCallBack;
    }

    public void setPayCallBack(PayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    /**
     * The null check runs on the main thread when the task executes, so a callback registered
     * after posting but before execution still gets the message.
     */
    public void notifyLoginFailed(final String error) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loginCallBack != null)
                    loginCallBack.loginFailed(error);
            }
        });
    }

    /**
     * Runs on the caller's thread and dereferences initCallBack without a check, so
     * setInitCallBack must come first.
     */
    public void notifyInitEnd() {
        initCallBack.onInitEnd();
    }

    /**
     * 通知全部模块登录已经成功
     */
    public void notifyLoginSuccess() {
        // SdkContext.setUserInfo must have been called first. The token is set before the nickname
        // and avatar because setUserToken blanks those two, and the reverse order would save them
        // empty.
        SdkContext.getInstance().setUserName(SdkContext.getInstance().getUserInfo().getUserName());
        SdkContext.getInstance().setUserToken(SdkContext.getInstance().getUserInfo().getToken());
        SdkContext.getInstance().setNickName(SdkContext.getInstance().getUserInfo().getNickName());
        SdkContext.getInstance().setHeadImgUrl(SdkContext.getInstance().getUserInfo().getHeadImgUrl());
        // The fields are saved before polling starts, so a later loadSdkInfo restores this login
        // even when no login callback is registered.
        SdkContext.getInstance().saveSdkInfo();
        startMenuPolling();

        if (loginCallBack != null) {
            UserInfo info = SdkContext.getInstance().getUserInfo();
            // The extend map carries the fields that the MMUser constructor does not take;
            // isTokenLogin is sent as the text "true" or "false".
            MMUser user = new MMUser(info.getSign(), info.getUid(), info.isBindPhone(), info.getHeadImgUrl(), info.getNickName());
            Map<String, String> map = new HashMap<>();
            map.put("unionId", info.getUnionId());
            map.put("userName", info.getUserName());
            map.put("isTokenLogin", String.valueOf(SdkContext.getInstance().isTokenLogin()));
            map.put("openId", info.getOpenId());
            map.put("phoneNo", info.getPhoneNo());
            user.setExtend(map);
            // Open SDK pages are closed before the host is told, on the caller's thread.
            PageLauncher.closeAllPages();
            loginCallBack.loginSuccess(user);
        }
    }

    /**
     * 取消登录
     */
    public void notifyLoginCancel() {
        ThreadUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (loginCallBack != null)
                    loginCallBack.loginCannel();
            }
        });
    }

    /**
     * Success closes the SDK pages and failure does not. In both, the host's callback runs first
     * and the activity is then put back to portrait if forcePortrait is set, which needs a current
     * activity.
     */
    public void notifyPaySuccess() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (payCallBack != null) {
                    PageLauncher.closeAllPages();
                    payCallBack.onSuccess(null);
                    if (SdkContext.getInstance().isForcePortrait()) {
                        SdkContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        });
    }

    public void notifyPayFailure() {
        ThreadUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (payCallBack != null) {
                    payCallBack.onFailure(null);
                    if (SdkContext.getInstance().isForcePortrait()) {
                        SdkContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        });
    }

    /**
     * Unlike clearLoginState, this keeps the user name, also logs out of QQ and fires the logout
     * callback. The empty token makes saveSdkInfo store empty token, avatar and nickname entries.
     */
    public void notifyLogout() {
        SdkContext.getInstance().setUserToken("");
        SdkContext.getInstance().setUserInfo(null);
        SdkContext.getInstance().setTokenLogin(false);
        SdkContext.getInstance().saveSdkInfo();
        QqLoginHandler.logoutQq(SdkContext.getCurrentActivity());
        if (logoutCallBack != null) {
            logoutCallBack.onLoginOut();
        }
    }

    /**
     * Clears the same state as notifyLogout plus the user name, but makes no QQ logout and no
     * callback.
     */
    public void clearLoginState() {
        SdkContext.getInstance().setUserName("");
        SdkContext.getInstance().setUserToken("");
        SdkContext.getInstance().setUserInfo(null);
        SdkContext.getInstance().setTokenLogin(false);
        SdkContext.getInstance().saveSdkInfo();
    }

    // 启动菜单查询流程
    private void startMenuPolling() {
        if (!menuPollStarted) {
            menuPollStarted = true;
            ThreadUtils.execute(new TimerTask() {

                @Override
                public void run() {
                    // Each pass sends request 123 for the current uid, uploads any cached error
                    // and then sleeps. isExit is read only after the sleep, so the loop can take
                    // up to five minutes to notice an exit.
                    while (!MMSDK.getInstance().isExit) {
                        HashMap<String, String> map = new HashMap<>();
                        // Read again on each pass, so a logout in between sends "" as the uid.
                        map.put("uid", SdkContext.getInstance().getUserId());
                        RequestManager.getInstance().requestAsync(123, map, new ApiCallback() {
                            @Override
                            public void onResponse(HashMap<String, String> reqParams, RequestResult result, JSONObject extData) {
                                if (extData != null) {
                                    MMLog.log("菜单信息：" + extData.toString());
                                }
                                // Only error code 0 replaces the menu. The data is cast to a
                                // JSONArray, and parseList returns an empty list when any item
                                // fails, so a malformed item empties the menu.
                                if (result.getErrorCode() == 0) {
                                    ArrayList<MenuItem> items = MenuItem.parseList((JSONArray) result.getData());

                                    SdkContext.getInstance().setMenuItems(items);
                                    // The floating view is refreshed only when it exists; the new
                                    // items are stored either way.
                                    if (MMSDK.getInstance().getMmFloatView() != null) {
                                        MMSDK.getInstance().getMmFloatView().refreshMenu();
                                    }
                                }
                            }
                        });

                        // 上传崩溃日志
                        TimeoutMonitor timeoutMonitor = new TimeoutMonitor();
                        // A new monitor is made on each pass because uploadCachedError reads its
                        // data from SharedPreferences, not from monitor state.
                        timeoutMonitor.uploadCachedError();

                        // 60 × 1 × 1000 × 5 = 300000 ms, which is five minutes, blocking this
                        // worker thread.
                        SystemClock.sleep(60 * 1 * 1000 * 5); // 5分钟一次
                    }
                }
            });
        }
    }

    /**
     * 释放实例
     */
    public void releaseInstance() {
        // Only the static reference is dropped; a polling loop that is already running continues
        // until isExit is set.
        instance = null;
    }

    /**
     * Runs on the caller's thread, unlike the pay and login-failure notifications.
     */
    public void notifyBindPhoneSuccess() {
        if(bindPhoneCallBack!=null)
            bindPhoneCallBack.onBindPhoneSuccess();
    }

    public ExtendCallBack getExtendCallBack() {
        return extendCallBack;
    }
}
