/*
 * Singleton bridge between a game and a channel SDK that is loaded by reflection. The host
 * Application must call onProxyAttachBaseContext first, because that loads mSdkParams, the channel
 * SDK and the channel application listener. The Activity then calls init, which forwards onCreate,
 * optionally requests runtime permissions and finally runs initSdk. Game calls (login, pay,
 * submitExtraData, logout, exit) go to the channel SDK or to the managers. The channel and
 * managers report back through the on* callbacks, which update shared state such as mGameConfig
 * and mLoginResult and pass results to the ISdkEventListener. Activity lifecycle events are
 * forwarded one by one to the channel SDK.
 */
package com.weldafen.sdk.any;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.weldafen.sdk.any.common.IActivityCallback;
import com.weldafen.sdk.any.common.IApplicationListener;
import com.weldafen.sdk.any.common.IChannelSdk;
import com.weldafen.sdk.any.common.ISdkEventListener;
import com.weldafen.sdk.any.manager.InitManager;
import com.weldafen.sdk.any.manager.LoginManager;
import com.weldafen.sdk.any.manager.PayManager;
import com.weldafen.sdk.any.manager.RoleInfoManager;
import com.weldafen.sdk.any.model.GameConfig;
import com.weldafen.sdk.any.model.InitResult;
import com.weldafen.sdk.any.model.LoginResult;
import com.weldafen.sdk.any.model.OrderInfo;
import com.weldafen.sdk.any.model.PaymentInfo;
import com.weldafen.sdk.any.model.RoleInfo;
import com.weldafen.sdk.any.model.SdkParams;
import com.weldafen.sdk.any.model.UserInfo;
import com.weldafen.sdk.any.permission.MyPermission;
import com.weldafen.sdk.any.permission.OnPermissionCallBack;
import com.weldafen.sdk.any.utils.DeviceInfo;
import com.weldafen.sdk.any.utils.LogUtil;
import com.weldafen.sdk.any.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class SytxSdk implements IActivityCallback {
    private static SytxSdk instance;
    /**
     * Decides the pay route. It stays true unless initChannelSdk loads a channel that reports
     * false.
     */
    private boolean isChannelSdk = true;
    /**
     * Set only by onAnySdkInitSuccess from initResult.result. While false, login() restarts
     * initialisation instead of logging in.
     */
    private boolean isInited = false;
    private Application mApplication;
    private Activity mActivity;
    private DeviceInfo mDeviceInfo;
    private GameConfig mGameConfig;
    private LoginResult mLoginResult;
    private InitResult mInitResult;
    private SdkParams mSdkParams;
    private LoadingDialog mLoadingDialog;
    private RoleInfo mRoleInfo;
    /**
     * Assigned only in init, so callbacks fired before init reach no listener.
     */
    private ISdkEventListener mSdkEventListener;
    /**
     * Loaded by initChannelSdk. It stays null when the channel class cannot be created, and every
     * forwarding method checks for that.
     */
    private IChannelSdk mChannelSdk;
    private IApplicationListener mApplicationListener;

    public SytxSdk() {
        mLoginResult = new LoginResult();
        mGameConfig = new GameConfig();
        mInitResult = new InitResult();
        Log.w("sdkinfo", "当前SDK版本为：1.0.3");
        Log.w("sdkinfo", "更新时间：2019-9-11");
    }

    /**
     * Lazy double-checked creation: the lock is taken only while instance is still null, and the
     * second check stops two threads from each building an instance.
     */
    public static SytxSdk getInstance() {
        if (instance == null) {
            synchronized (SytxSdk.class) {
                if (instance == null) {
                    instance = new SytxSdk();
                }
            }
        }
        return instance;
    }

    /**
     * mSdkParams must already be set by onProxyAttachBaseContext, because checkPermissionAndInit
     * reads a flag from it.
     */
    public void init(Activity activity, ISdkEventListener sdkEventListener) {
        mActivity = activity;
        mSdkEventListener = sdkEventListener;
        // Forwards the creation event to the channel SDK, which was loaded at attach time, before
        // any permission or init work starts.
        onCreate();
        checkPermissionAndInit();
    }

    private void checkPermissionAndInit() {
        boolean isDynamic_permissions = mSdkParams.getBoolean("Sytx_Dynamic_Permissions");
        if(isDynamic_permissions){
            Log.w("sdkinfo", "开启动态权限申请");
        }
        // Permissions are requested only when the Sytx_Dynamic_Permissions flag is true and the
        // device runs API 23 (M) or later. Otherwise the SDK initialises at once.
        if (isDynamic_permissions && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.w("sdkinfo", "开始进行动态权限申请");
            requestPermissions();
        } else {
            initSdk();
        }
    }

    private void requestPermissions() {
        LogUtil.warning("requestPermissions");
        List<String> permissions = Utils.getPermissionList(mActivity);
        // A null or empty permission list means there is nothing to ask for, so initialisation
        // goes ahead directly.
        if (permissions == null || permissions.size() == 0) {
            initSdk();
        } else {
            // initSdk runs only from onGrantedAll. A rationale shows a toast and a denial only
            // logs, so the SDK stays uninitialised until a later login() call starts this path
            // again.
            MyPermission.with(mActivity).request(permissions, true, new OnPermissionCallBack() {
                @Override
                public void onRationale(List<String> denied) {
                    LogUtil.warning("requestPermissions>>>>>>>onRationale=" + denied);
                    showToast("当前应用缺少必要权限，请到手机设置界面开启所需权限");
                }

                @Override
                public void onGranted(List<String> granted) {
                    LogUtil.warning("requestPermissions>>>>>>>onGranted=" + granted);
                }

                @Override
                public void onDenied(List<String> denied) {
                    LogUtil.warning("requestPermissions>>>>>>>denied=" + denied);
                }

                @Override
                public void onGrantedAll() {
                    LogUtil.warning("requestPermissions>>>>>>>onGrantendAll>>>>>获取到全部权限，初始化sdk");
                    initSdk();
                }
            });
        }
    }

    /**
     * Collects device info and the agent, starts InitManager, then hands the activity and params
     * to the channel SDK. The outcome is not returned here; it arrives through the init callbacks.
     */
    private void initSdk() {
        initPhoneInfo(mActivity);
        InitManager.init();
        if (mChannelSdk == null) {
            LogUtil.warning("The channel sdk init fail");
        } else {
            mChannelSdk.init(mActivity, mSdkParams);
        }
    }

    public void initPhoneInfo(Context context) {
        mDeviceInfo = new DeviceInfo(context);
        mGameConfig.setAgent(Utils.getAgent(context));
    }

    /**
     * Reads the app id, key, channel id, sub id and orientation from the SDK params into the
     * shared mGameConfig, which other methods later read.
     */
    private void initGameConfig(Context context) {
        mSdkParams = Utils.getSdkParams(context);
        mGameConfig.setAppId(mSdkParams.getInt("Sytx_AppId"));
        mGameConfig.setAppKey(mSdkParams.getString("Sytx_AppKey"));
        mGameConfig.setChannelId(mSdkParams.getInt("Sytx_ChannelId"));
        mGameConfig.setSubId(mSdkParams.getInt("Sytx_SubId"));
        mGameConfig.setLandscape(mSdkParams.getBoolean("Sytx_IsLandscape"));
    }

    /**
     * Order matters: params are read first, then the channel SDK and the channel application are
     * created, and only then can the attach event be forwarded to the loaded listener.
     */
    public void onProxyAttachBaseContext(Application application, Context base) {
        mApplication = application;
        initGameConfig(base);
        initChannelSdk();
        initChannelApplication();
        if (mApplicationListener != null) {
            mApplicationListener.onProxyAttachBaseContext(mApplication, base);
        }
    }

    /**
     * Does nothing when no channel application could be loaded.
     */
    public void onProxyCreate() {
        if (mApplicationListener != null) {
            mApplicationListener.onProxyCreate(mApplication);
        }
    }

    public void onProxyConfigurationChanged(Configuration newConfig) {
        if (mApplicationListener != null) {
            mApplicationListener.onProxyConfigurationChanged(mApplication, newConfig);
        }
    }

    private void initChannelSdk() {
        try {
            // The class name is fixed. If it is missing or cannot be cast, mChannelSdk stays null
            // and onSdkInitFail is called. At attach time mSdkEventListener is still unset, so
            // that failure goes no further than the log.
            Class<?> channelSdkClass = Class.forName("com.weldafen.sdk.channel.ChannelSdk");
            mChannelSdk = (IChannelSdk) channelSdkClass.newInstance();
            isChannelSdk = mChannelSdk.isChannelSdk();
        } catch (Exception e) {
            e.printStackTrace();
            onSdkInitFail("sdk init fail");
        }
    }

    private void initChannelApplication() {
        try {
            // A failure here is only printed. mApplicationListener stays null, so the proxy
            // callbacks are skipped.
            Class<?> applicationClass = Class.forName("com.weldafen.sdk.channel.ChannelApplication");
            mApplicationListener = (IApplicationListener) applicationClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***************************************************************************************************
     * 初始化回调
     * @param initResult
     */
    public void onAnySdkInitSuccess(InitResult initResult) {
        // Stores the result and sets isInited from it. The sessid and token are copied into
        // mGameConfig only when a listener is set. onAuthFinish later reads that sessid into
        // UserInfo. A false result passes initResult.msg to the listener's initFail.
        LogUtil.info("onAnySdkInitSuccess>>>>>" + initResult);
        mInitResult = initResult;
        isInited = initResult.result;
        if (mSdkEventListener != null) {
            if (initResult.result) {
                mGameConfig.setSessid(initResult.getSessid());
                mGameConfig.setToken(initResult.getToken());
            } else {
                mSdkEventListener.initFail(initResult.msg);
            }
        }
    }

    /**
     * Passes the failure text to the listener when one is set.
     */
    public void onAnySdkInitFail(String info) {
        if (mSdkEventListener != null) {
            mSdkEventListener.initFail(info);
        }
    }


    public void onSdkInitSuccess() {
        if (mSdkEventListener != null) {
            mSdkEventListener.initSuccess();
        }
    }

    public void onSdkInitFail(String info) {
        if (mSdkEventListener != null) {
            mSdkEventListener.initFail(info);
        }
    }

    /***************************************************************************************************
     * 登陆回调
     *
     * @param pairs
     */
    public void onSdkLoginSuccess(HashMap<String, String> pairs) {
        // The channel's login fields become a JSON string for the server check. The loading dialog
        // shown here is dismissed in onAuthFinish, whatever the outcome.
        String info = Utils.hashMapToJson(pairs);
        showDialog();
        //请求登录
        LoginManager.auth(info);
    }


    public void onSdkLoginFail(String info) {
        mSdkEventListener.loginFail(info);
    }

    /**
     * Runs on the UI thread so it can be called from any thread. The dialog is created once and
     * reused for every later login.
     */
    private void showDialog() {
        mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingDialog == null) {
                            mLoadingDialog = new LoadingDialog(mActivity);
                        }
                        mLoadingDialog.show();
                    }
                });
    }

    /**
     * Safe to call before any dialog exists: it then does nothing.
     */
    private void dismissDialog() {
        mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 登陆回调
     * @param loginResult
     */
    public void onAuthFinish(LoginResult loginResult) {
        // The dialog is dismissed before the result is checked. A null result or a false getResult
        // gives loginFail("auth fail"). The channel SDK receives the raw loginResult in every
        // case, even when no listener is set.
        LogUtil.info("onAuthFinish>>>>>" + loginResult);
        dismissDialog();
        mLoginResult = loginResult;
        if (mSdkEventListener != null) {
            if (mLoginResult != null && mLoginResult.getResult()) {
                UserInfo userInfo = new UserInfo();
                userInfo.setGametoken(loginResult.getGametoken());
                userInfo.setMsg(loginResult.getMsg());
                // The sessid comes from mGameConfig, filled during init, not from the login
                // result.
                userInfo.setSessid(mGameConfig.getSessid());
                userInfo.setTime(loginResult.getTime());
                userInfo.setUid(loginResult.getUid());

                mSdkEventListener.loginSuccess(userInfo);
            } else {
                mSdkEventListener.loginFail("auth fail");
            }
        }
        if (mChannelSdk != null) {
            mChannelSdk.onAuthFinish(loginResult);
        }
    }

    /**
     * Lets a caller report an already built UserInfo straight to the game.
     */
    public void onAuthSuccess(UserInfo userInfo) {
        if (mSdkEventListener != null) {
            mSdkEventListener.loginSuccess(userInfo);
        }
    }

    /*******************************************************************创建订单信息*********************************************************************/
    public void onCreateOrderSuccess(final PaymentInfo paymentInfo, final OrderInfo orderInfo) {
        // The channel pay call is posted to the UI thread. With no activity set, nothing happens
        // and no failure is reported.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // orderInfo is null when pay() takes the direct channel route.
                    mChannelSdk.pay(paymentInfo, orderInfo);
                }
            });
        }
    }

    /**
     * Reported to the game with a fixed message.
     */
    public void onCreateOrderFail() {
        if (mSdkEventListener != null) {
            mSdkEventListener.payFail("create order fail");
        }
    }

    /*******************************************************************支付信息回调*********************************************************************/
    public void onPayFinish(String info) {
        if (mSdkEventListener != null) {
            mSdkEventListener.payFinish(info);
        }
    }

    public void onPayFail(String info) {
        if (mSdkEventListener != null) {
            mSdkEventListener.payFail(info);
        }
    }

    public void onSdkLogout() {
        if (mSdkEventListener != null) {
            mSdkEventListener.logout();
        }
    }

    public void onSdkExit() {
        // Before exiting, the last submitted role is sent again with the exit scene, so both
        // RoleInfoManager and the channel see the exit.
        if (mRoleInfo != null) {
            mRoleInfo.setScene_Id(RoleInfo.SCENE_EXIT_GAME);
            submitExtraData(mRoleInfo);
        }

        if (mSdkEventListener != null) {
            mSdkEventListener.exit();
        }
    }

    public void login() {
        // When init has not yet succeeded, this runs the init path again instead of logging in,
        // and the game must call login() once more afterwards.
        if (isInited) {
            if (mChannelSdk != null) {
                mChannelSdk.login();
            } else {
                LogUtil.warning("The channel sdk is null");
            }
        } else {
            checkPermissionAndInit();
        }
    }

    public void pay(final PaymentInfo paymentInfo) {
        LogUtil.info("pay>>>>" + paymentInfo);
        // With isChannelSdk true, the order is first created on the backend through PayManager.
        // Otherwise the channel pays at once with no backend order.
        if(isChannelSdk){
            //如果是渠道模式走后台
            PayManager.createOrder(paymentInfo);
        } else {
            //如果是打包模式走渠道
            onCreateOrderSuccess(paymentInfo,null);
        }
    }

    public void submitExtraData(RoleInfo roleInfo) {
        // The role is kept so onSdkExit can resend it. It goes to RoleInfoManager even when no
        // channel SDK is loaded.
        mRoleInfo = roleInfo;
        LogUtil.info("submitExtraData>>>>" + roleInfo);
        RoleInfoManager.submitRoleInfo(roleInfo);
        if (mChannelSdk != null) {
            mChannelSdk.submitExtraData(roleInfo);
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * Only asks the channel to log out. The game hears of it later through onSdkLogout.
     */
    public void logout() {
        if (mChannelSdk != null) {
            mChannelSdk.logout();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * Only asks the channel to exit. The game is told through onSdkExit.
     */
    public void exit() {
        if (mChannelSdk != null) {
            mChannelSdk.exit();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    public void showExitDialog() {
        // Needs mActivity, so it must be called after init. Only the positive button leads to
        // onSdkExit.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("是否退出游戏");
        builder.setPositiveButton("退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onSdkExit();
                    }
                }
        );
        // The neutral button has an empty handler, so it just closes the dialog and the game keeps
        // running.
        builder.setNeutralButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }
        );
        builder.show();
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public GameConfig getGameConfig() {
        return mGameConfig;
    }

    public LoginResult getLoginResult() {
        return mLoginResult;
    }

    public String getExtPayInfo() {
        // Returns an empty string when no channel SDK is loaded or when the channel call throws.
        String ext = "";
        try {
            if (mChannelSdk != null) {
                ext = mChannelSdk.getExtPayInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext;
    }

    public InitResult getInitResult() {
        return mInitResult;
    }

    /**
     * Replaces the stored result without touching isInited or mGameConfig.
     */
    public void setInitResult(InitResult initResult) {
        this.mInitResult = initResult;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public SdkParams getSdkParams() {
        return mSdkParams;
    }

    public void logInfo(String info) {
        LogUtil.info("");
    }

    /**
     * Uses mActivity, so it only works after init has set it.
     */
    public void showToast(String info) {
        Toast.makeText(mActivity, info, Toast.LENGTH_LONG).show();
    }

    /**
     * The host activity must call each lifecycle method below. Each one logs, then forwards to the
     * channel SDK or warns when none was loaded.
     */
    @Override
    public void onCreate() {
        LogUtil.info("onCreate");
        if (mChannelSdk != null) {
            mChannelSdk.onCreate();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    @Override
    public void onStart() {
        LogUtil.info("onStart");
        if (mChannelSdk != null) {
            mChannelSdk.onStart();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }


    @Override
    public void onPause() {
        LogUtil.info("onPause");
        if (mChannelSdk != null) {
            mChannelSdk.onPause();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    @Override
    public void onResume() {
        LogUtil.info("onResume");
        if (mChannelSdk != null) {
            mChannelSdk.onResume();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }


    @Override
    public void onStop() {
        LogUtil.info("onStop");
        if (mChannelSdk != null) {
            mChannelSdk.onStop();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }


    @Override
    public void onDestroy() {
        LogUtil.info("onDestroy");
        if (mChannelSdk != null) {
            mChannelSdk.onDestroy();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    @Override
    public void onRestart() {
        LogUtil.info("onRestart");
        if (mChannelSdk != null) {
            mChannelSdk.onRestart();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.info("onBackPressed");
        if (mChannelSdk != null) {
            mChannelSdk.onBackPressed();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        LogUtil.info("onNewIntent");
        if (mChannelSdk != null) {
            mChannelSdk.onNewIntent(newIntent);
        } else {
            LogUtil.warning("The channel sdk is null");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.info("onActivityResult");
        if (mChannelSdk != null) {
            mChannelSdk.onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtil.warning("The channel sdk is null");
        }

    }
}
