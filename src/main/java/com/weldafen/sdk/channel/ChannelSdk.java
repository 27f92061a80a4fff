/*
 * Adapts UCGameSdk to the BaseSdk contract: BaseSdk's init, login, pay and exit requests become
 * UCGameSdk calls, and the channel's asynchronous events come back through BaseSdk's onSdk hooks.
 * initSdkCallBack must run before doSdkInit, since only it creates the receiver that doSdkInit
 * registers. doSdkInit also caches the app label that doSdkPay later sends. Every UCGameSdk call
 * uses the inherited mActivity rather than the activity argument, so it must already be set.
 */
package com.weldafen.sdk.channel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.weldafen.sdk.any.common.BaseSdk;
import com.weldafen.sdk.any.model.OrderInfo;
import com.weldafen.sdk.any.model.PaymentInfo;
import com.weldafen.sdk.any.model.SdkParams;
import com.weldafen.sdk.any.utils.LogUtil;

import org.json.JSONObject;

/**
 * SDK的直接封装类，主要是处理对BaseSdk中抽象方法的调用，和SDK回调函数的处理
 */
public class ChannelSdk extends BaseSdk {

    /**
     * Created in initSdkCallBack and registered in doSdkInit; its private methods are picked up by
     * the event ids in their Subscribe annotations.
     */
    private SDKEventReceiver mSdkEventReceiver;
    /**
     * Sent as app_name in pay requests; stays empty if loadAppName fails or never runs.
     */
    private String appName = "";


    public ChannelSdk() {
        super();
    }

    @Override
    public void initSdkCallBack() {
        // Most handlers forward straight to the matching BaseSdk hook; the handlers for events 14
        // and 16 do nothing, so those events never reach the game.
        mSdkEventReceiver = new SDKEventReceiver() {
            /**
             * 初始化成功回调
             */
            @Subscribe(event = 1)
            private void onInitSucc() {
                onSdkInitSuccess();
            }

            /**
             * 初始化失败回调
             */
            @Subscribe(event = 2)
            private void onInitFailed(String msg) {
                onSdkInitFail(msg);
            }

            /**
             * 登录成功回调，传递 sid
             */
            @Subscribe(event = 4)
            private void onLoginSucc(String sid) {
                // The inherited map is cleared first so entries from an earlier use are not passed
                // along with the new sid.
                mHashMap.clear();
                mHashMap.put("sid",sid);
                onSdkLoginSuccess(mHashMap);
            }

            /**
             * 登录失败回调
             */
            @Subscribe(event = 5)
            private void onLoginFailed(String msg) {
                onSdkLoginFail(msg);
            }

            /**
             * 登出成功回调
             */
            @Subscribe(event = 13)
            private void onLogoutSucc() {
                onSdkLogoutGame();
            }

            /**
             * 登出失败回调
             */
            @Subscribe(event = 14)
            private void onLogoutFailed() {

            }

            /**
             * 退出游戏回调
             */
            @Subscribe(event = 15)
            private void onExit(String msg) {
                onSdkExitGame();
            }

            /**
             * 取消退出回调
             */
            @Subscribe(event = 16)
            private void onExitCanceled(String msg) {

            }

            @Subscribe(event = 7)
            private void onPaySucc(Bundle bundle) {
                // Result code 00 goes only into the event's own bundle; the game receives the
                // fixed text pay finish, not the bundle.
                bundle.putString("result", "00");
                onSdkPayFinish("pay finish");
            }

            @Subscribe(event = 8)
            private void onPayFail(String msg) {
                // The incoming message is replaced, so every event of this kind reaches the game
                // as user cancel.
                msg = "user cancel";
                onSdkPayFail(msg);
            }

        };
    }

    /**
     * Reads the label from the package's ApplicationInfo; any exception, including one from a null
     * mActivity, is printed and swallowed, leaving appName unchanged.
     */
    public void loadAppName(){

        try {
            PackageManager packageManager = mActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(),0);
            appName=packageInfo.applicationInfo.loadLabel(packageManager).toString();
            LogUtil.info("getAppName===" + appName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按游戏 ID 和横竖屏设置注册回调并初始化渠道SDK
     */
    @Override
    public void doSdkInit(Activity activity, SdkParams sdkParams) {

        // Sytx_IsLandscape true selects LANDSCAPE, anything else PORTRAIT.
        int gameID = sdkParams.getInt("GameId");
        loadAppName();
        boolean isLandscape = sdkParams.getBoolean("Sytx_IsLandscape");
        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(gameID);
        if (isLandscape)
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        else
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);

        SDKParams ucParams = new SDKParams();
        ucParams.put("gameParams", gameParamInfo);
        try {
            // The receiver is registered before initSdk so it exists before init can report back.
            // On a missing activity the catch only prints, calling neither onSdkInitSuccess nor
            // onSdkInitFail.
            UCGameSdk.defaultSdk().registerSDKEventReceiver(mSdkEventReceiver);
            UCGameSdk.defaultSdk().initSdk(mActivity, ucParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doSdkLogin() {
        try {
            // A failed call reaches the game as a login failure.
            UCGameSdk.defaultSdk().login(mActivity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            onSdkLoginFail(e.getMessage());
        } catch (AliNotInitException e) {
            e.printStackTrace();
            onSdkLoginFail(e.getMessage());
        }
    }

    @Override
    public void doSdkPay(PaymentInfo paymentInfo, OrderInfo orderInfo) {
        LogUtil.info(paymentInfo.toString());
        LogUtil.info(orderInfo.toString());

        try {
            // Ext info must be a JSON object holding notifyUrl. Otherwise the exception is caught,
            // pay is never started and the game hears of a failed payment.
            JSONObject ext= new JSONObject(orderInfo.getExtInfo());
            String notifyUrl = ext.getString("notifyUrl");

            SDKParams params = new SDKParams();
            params.put("app_name",appName);
            params.put("product_name", paymentInfo.getProductName());
            // The amount is turned into a string by concatenation, and the order id fills both
            // attach_info and cp_order_id.
            params.put("order_amount", paymentInfo.getAmount()+"");
            params.put("notify_url", notifyUrl);
            params.put("attach_info",orderInfo.getOrderId());
            params.put("cp_order_id", orderInfo.getOrderId());


            UCGameSdk.defaultSdk().pay(mActivity, params);
        } catch (Exception e) {
            e.printStackTrace();
            // The broad catch also takes the SDK's lack-activity and not-init exceptions, so each
            // reaches the game as a pay failure carrying the exception message.
            onSdkPayFail(e.getMessage());
        }
    }


    @Override
    public void exit() {
        try {
            // The outcome arrives later through event 15 (exit) or event 16 (cancel), not from
            // this call; if the call fails, BaseSdk's own exit dialog asks instead.
            UCGameSdk.defaultSdk().exit(mActivity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            super.exit();
        } catch (AliNotInitException e) {
            e.printStackTrace();
            super.exit();
        }
    }
}
