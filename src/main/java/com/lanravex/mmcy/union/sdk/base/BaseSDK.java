/*
 * Base for channel SDK adapters: it holds the channel parameters and a lifecycle state, and gives
 * default behaviour that subclasses override. initSDK(SDKParams) reads the app id, app key and
 * WeChat and QQ ids, then starts MMAPI initialisation through BaseApi unless an init is already
 * under way; the Activity overload only moves the state. Login and pay here stop when there is no
 * network, and most other hooks do nothing.
 */
package com.lanravex.mmcy.union.sdk.base;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.entity.UserExtraData;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKParams;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

public abstract class BaseSDK {

	public SDKParams params;			//渠道参数
	public SDKState state = SDKState.StateDefault;

	public String mAppId;		// 游戏的appid
	public String mAppKey;		// 游戏的appkey

	public String mWeixin_appId;

	public String mQQ_appId;

	public boolean loginAfterInit = false;		// 初始化之后是否自动登录

	protected boolean isSwitch = false;
	protected boolean isChangePay = false;

	private static final String TAG = "BaseSDK";

	/**
	 * 设置渠道参数，并初始化SDK
	 */
	public void initSDK(SDKParams params) {
		parseSDKParams(params);
		isSwitch = false;
		// Guards against a second init while one is running; a repeat call still re-reads the
		// params and resets isSwitch.
		if (state != SDKState.StateIniting) {
			state = SDKState.StateIniting;
			BaseApi.getBaseApi().init(mAppId, mAppKey);
		}
		return;
	}

	public void initSDK(final Activity mContext) {
		isSwitch = false;
		// Only marks the state; the actual init is left to the subclass.
		if (state != SDKState.StateIniting) {
			state = SDKState.StateIniting;
			//在子类初始化
		}
		return ;
	}

	public void parseSDKParams(SDKParams params) {
		this.params = params;
		mAppId = params.getString("Maimai_AppId");
		mAppKey = params.getString("Maimai_AppKey");

		mWeixin_appId = params.getString("WEIXIN_APPID");
		mQQ_appId = params.getString("QQ_APPID");
	}

	public void login(final Activity mContext) {
		if (!SDKTools.isNetworkAvailable(mContext)) {
			LogUtils.e(TAG + "-no network");
			return;
		}
		LogUtils.d(TAG + "-login maimaisdk");

	}

	public void pay(Activity mContext, PayParams params) {

		if (!SDKTools.isNetworkAvailable(mContext)) {
			LogUtils.e(TAG + "-no network");
			return;
		}
	}

	// 充值，isSwitchPay表示切换支付方式进行支付
	public void startPay(PayParams payParams, boolean isSwitchPay) {

	}

	/**
	 * 切换账号使用
	 */
	public void switchLogin(Activity mContext) {
		// Marks a switch so subclasses can tell it from a first login; both initSDK overloads
		// clear it.
		isSwitch = true;
	}

	public void submitExtendData(Activity mContext, UserExtraData extraData) {
	}

	public void logout(Activity mContext) {
	}

	public void showFloatView() {
	}

	public void closeFloatView() {
	}

	public void exitSDK() {
	}

	// 用户中心
	public void showAccountCenter() {

	}

	// 是否绑定手机账号
	public boolean isBindPhone = false;

	public void bindPhone() {

	}

	/**
	 * Relies on the enum order: StateInited, StateLogin and StateLogined all count as initialised.
	 */
	public boolean isInited() {
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	/**
	 * Only StateLogined, the last constant, passes this check.
	 */
	public boolean isLogined() {
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}

	public void  onResult(int code, String desc) {
		UnionSDK.getInstance().onResult(code, desc);
	}

	/**
	 * Order matters: isInited and isLogined compare ordinals, so a new state must go in at the
	 * matching position.
	 */
	public enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
	}

}
