/*
 * Receives WeChat's reply to an auth request, turns it into an SDK login outcome, and finishes the
 * hosting activity in every case. Cancel and denial are posted to the main thread as a
 * SdkSessionManager cancel or failure plus a toast, and any other error code is reported as a
 * failure. On success the auth code is sent as backend request 106, whose reply goes to
 * MMRequestHandler.
 */
package com.lanravex.mmsdk.login;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.lanravex.mmsdk.core.SdkSessionManager;
import com.lanravex.mmsdk.network.MMRequestHandler;
import com.lanravex.mmsdk.network.RequestManager;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.ThreadUtils;
import com.lanravex.mmsdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信授权回调
 *
 */
public class WechatAuthHandler implements IWXAPIEventHandler {
	/**
	 * Last code sent to the backend; it is static, so it spans handler instances and a repeated
	 * delivery of the same code sends no second request.
	 */
	private static String wechatCode = "";
	private Activity activity = null;

	public WechatAuthHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 微信请求
	 *
	 * @param req
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * 微信用户授权后回调
	 *
	 * @param resp
	 */
	@Override
	public void onResp(BaseResp resp) {
		MMLog.log("微信授权信息：" + resp.errStr);
		// Replies of other types are ignored but still reach finish() below.
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			switch (authResp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						SdkSessionManager.getInstance().notifyLoginCancel();
						ToastUtils.showLong("取消微信登录");
					}
				});
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				MMLog.log("用户拒绝授权");
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						SdkSessionManager.getInstance().notifyLoginFailed("用户拒绝授权");
						ToastUtils.showLong("取消微信登录");
					}
				});
				break;
			case BaseResp.ErrCode.ERR_OK:
				// The request is sent only when this code differs from the one sent before.
				if (!wechatCode.equals(authResp.code)) {
					MMLog.log("微信用户同意");
					wechatCode = authResp.code;
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("code", wechatCode);
					RequestManager.getInstance().requestAsync(106, params, MMRequestHandler.getInstance());
				}
				break;
			default:
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						SdkSessionManager.getInstance().notifyLoginFailed("微信登录失败");
					}
				});
				break;
			}
		}
		// Runs after every reply; the notifications posted above run later on the main thread.
		activity.finish();
	}
}
