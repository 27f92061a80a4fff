/*
 * Implements the shared half of a channel SDK adapter. Subclasses supply initSdkCallBack,
 * doSdkInit, doSdkLogin and doSdkPay, and report results back through the onSdk* methods, which
 * update state and forward to SytxSdk.getInstance(). Calls are gated by sdkState, using the
 * ordered values from Constants, and by the isLogining flag. init moves the state to INITING,
 * onSdkInitSuccess to INITED, onSdkLoginSuccess to LOGINED and onSdkLogoutGame to LOGOUT. login
 * needs at least INITED and pay needs exactly LOGINED; otherwise each starts the earlier step and
 * drops its own request.
 */
package com.weldafen.sdk.any.common;

import android.app.Activity;
import android.content.Intent;

import com.weldafen.sdk.any.SytxSdk;
import com.weldafen.sdk.any.model.LoginResult;
import com.weldafen.sdk.any.model.OrderInfo;
import com.weldafen.sdk.any.model.PaymentInfo;
import com.weldafen.sdk.any.model.RoleInfo;
import com.weldafen.sdk.any.model.SdkParams;
import com.weldafen.sdk.any.utils.LogUtil;
import com.weldafen.sdk.any.utils.Utils;

import java.util.HashMap;

public abstract class BaseSdk implements IChannelSdk {
	public Activity mActivity;
	public HashMap<String, String> mHashMap = new HashMap<>();
	public int sdkState = Constants.STATE_DEFAULT;
	public boolean isLogining = false;

	// 初始化渠道sdk回调
	public abstract void initSdkCallBack();

	// 调用渠道sdk初始化
	public abstract void doSdkInit(Activity activity, SdkParams params);

	// 渠道sdk登录
	public abstract void doSdkLogin();

	// 渠道sdk支付
	public abstract void doSdkPay(PaymentInfo paymentInfo, OrderInfo orderInfo);

	@Override
	public boolean isChannelSdk() {
		return true;
	}

	@Override
	public void init(Activity activity, SdkParams sdkParams) {
		LogUtil.info("init>>>>activity=" + activity);
		this.mActivity = activity;
		// Only a call made while initialisation is running is ignored; from DEFAULT, INITED,
		// LOGINED or LOGOUT, init starts again.
		if (sdkState == Constants.STATE_INITING) {
			LogUtil.warning("The sdk is initing,return");
			return;
		}
		sdkState = Constants.STATE_INITING;
		initSdkCallBack();
		doSdkInit(mActivity, sdkParams);
	}

	@Override
	public void login() {
		LogUtil.info("login>>>>sdkState=" + sdkState);
		if (isLogining) {
			LogUtil.warning("The sdk is logining");
			return;
		}
		// States are compared by their order: after logout the check 4 < 2 fails, so login goes
		// ahead without a fresh init. Below INITED this call only starts init and returns, so
		// login must be called again after onSdkInitSuccess.
		if (sdkState < Constants.STATE_INITED) {
			LogUtil.warning("The sdk is not inited,now to init the sdk");
			init(SytxSdk.getInstance().getActivity(), SytxSdk.getInstance().getSdkParams());
			return;
		}
		isLogining = true;
		doSdkLogin();
	}

	@Override
	public void pay(final PaymentInfo paymentInfo, final OrderInfo orderInfo) {
		LogUtil.info("pay>>>>sdkState=" + sdkState);
		// Only LOGINED (3) passes, so LOGOUT (4) also ends up here. The payment is not kept, and
		// pay must be repeated once login succeeds.
		if (sdkState != Constants.STATE_LOGINED) {
			LogUtil.warning("Current user is not login,now to login");
			login();
			return;
		}
		doSdkPay(paymentInfo, orderInfo);
	}

	@Override
	public void submitExtraData(RoleInfo roleInfo) {
		LogUtil.warning("submitExtraData>>>>" + roleInfo);
	}

	@Override
	public String getExtPayInfo() {
		return Utils.hashMapToJson(mHashMap);
	}

	/**
	 * 渠道sdk登出游戏
	 */
	@Override
	public void logout() {
		LogUtil.info("logout>>>>");
		onSdkLogoutGame();
	}

	@Override
	public void exit() {
		LogUtil.info("exit>>>>");
		SytxSdk.getInstance().showExitDialog();
	}

	public void onSdkInitSuccess() {
		LogUtil.info("onInitSuccess>>>>");
		// State changes before the listener is notified, so a login made inside that callback
		// goes ahead.
		this.sdkState = Constants.STATE_INITED;
		SytxSdk.getInstance().onSdkInitSuccess();
	}

	public void onSdkInitFail(String message) {
		LogUtil.info("onInitFail>>>>" + message);
		SytxSdk.getInstance().onSdkInitFail(message);
		// Reset only after the listener runs, so an init retried inside that callback still sees
		// INITING and returns early.
		sdkState = Constants.STATE_DEFAULT;
	}

	public void onSdkLoginSuccess(HashMap<String, String> map) {
		LogUtil.info("exit>>>>");
		// Set before notifying, so a pay call from inside the success callback goes ahead.
		sdkState = Constants.STATE_LOGINED;
		isLogining = false;
		SytxSdk.getInstance().onSdkLoginSuccess(map);
	}

	public void onSdkLoginFail(String message) {
		LogUtil.info("onLoginFail>>>>" + message);
		SytxSdk.getInstance().onSdkLoginFail(message);
		// Cleared only after notifying, so a login retried inside the fail callback is still
		// ignored.
		isLogining = false;
	}

	public void onSdkPayFinish(String message) {
		LogUtil.info("onPayFinish>>>>" + message);
		SytxSdk.getInstance().onPayFinish(message);
	}

	public void onSdkPayFail(String message) {
		LogUtil.info("onPayFail>>>>" + message);
		SytxSdk.getInstance().onPayFail(message);
	}

	public void onSdkLogoutGame() {
		LogUtil.info("onLogoutGame>>>>");
		SytxSdk.getInstance().onSdkLogout();
		// Set after notifying. pay then needs a new login, but that login skips re-init because
		// LOGOUT ranks above INITED.
		sdkState = Constants.STATE_LOGOUT;
	}

	public void onSdkExitGame() {
		LogUtil.info("onExitGame>>>>");
		SytxSdk.getInstance().onSdkExit();
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {
		// 若在登录过程中因网络问题、超过sdk等原因导致登录未处理则重置
		isLogining = false;
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onAuthFinish(LoginResult result) {

	}

}
