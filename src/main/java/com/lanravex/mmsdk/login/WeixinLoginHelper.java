/*
 * Sends a WeChat authorization request that asks for the user-info scope, after registering the
 * app id with the WeChat API.
 */
package com.lanravex.mmsdk.login;

import android.app.Activity;

import com.lanravex.mmsdk.utils.MMLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录: 向微信发授权请求, 结果经 WXEntryActivity 交给 WechatAuthHandler
 */
public class WeixinLoginHelper {

	public static void login(Activity activity, String wxAppId) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId, true);
		api.registerApp(wxAppId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat returns this fixed state text with its answer, so the reply can be matched to
		// this request.
		req.state = "mmsdk_login";
		// The boolean only says whether the request was handed over; it is logged, and the login
		// result arrives separately.
		boolean sent = api.sendReq(req);
		MMLog.log("微信授权请求：" + sent);
	}
}
