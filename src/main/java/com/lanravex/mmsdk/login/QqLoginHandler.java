/*
 * Signs a user in with QQ through the Tencent SDK and passes the result to the SDK's backend.
 * loginQq creates the shared static Tencent client and returns at once if its session is still
 * valid. Otherwise it starts the QQ login; on success it stores openid and token on the client,
 * fetches the profile with UserInfo, and sends nickname, avatar, openid and token as request 153.
 * Failures and cancels are posted to the main thread as SdkSessionManager notifications. The host
 * activity must forward its results to onQqActivityResult, and logoutQq drops the client.
 */
package com.lanravex.mmsdk.login;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanravex.mmsdk.core.SdkSessionManager;
import com.lanravex.mmsdk.network.MMRequestHandler;
import com.lanravex.mmsdk.network.RequestManager;
import com.lanravex.mmsdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录
 *
 */
public class QqLoginHandler {
	/**
	 * Token from the last successful login, kept static so the nested profile listener can send
	 * it; logoutQq does not reset it.
	 */
	private static String qqAccessToken = "";
	/**
	 * Created by loginQq and set to null by logoutQq; while it is null, onQqActivityResult does
	 * nothing.
	 */
	private static Tencent qqTencent;

	public static void onQqActivityResult(int requestCode, int resultCode, Intent data) {
		if (qqTencent != null) {
			// Hands the activity result to the Tencent SDK; the listener given here ignores every
			// outcome.
			Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
				@Override
				public void onError(UiError error) {
				}

				@Override
				public void onComplete(Object result) {
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	/**
	 * 注销QQ
	 * 
	 * @param activity
	 */
	public static void logoutQq(Activity activity) {
		if (qqTencent != null) {
			qqTencent.logout(activity);
			qqTencent = null;
		}
	}

	/**
	 * 登录QQ帐号
	 * 
	 * @param qqAppId
	 * @param activity
	 */
	public static void loginQq(final String qqAppId, final Activity activity) {
		// Each call replaces any earlier client, so a later logoutQq acts on this instance.
		qqTencent = Tencent.createInstance(qqAppId, activity.getApplicationContext());
		// 判断是否已经登录
		if (qqTencent.isSessionValid()) {
			// 已经登录不再重复登录
			return;
		} else {
			qqTencent.login(activity, "all", new IUiListener() {
				// 登录成功后回调,获取登录后的值
				@Override
				public void onComplete(final Object response) {
					JSONObject result = (JSONObject) response;
					String openId = "";
					try {
						// A ret other than 0, or any missing field, goes to onError(null), which
						// reports login failed; no profile is fetched.
						int ret = result.getInt("ret");
						if (ret == 0) {
							openId = result.getString("openid");
							qqAccessToken = result.getString("access_token");
							String expiresIn = result.getString("expires_in");
							qqTencent.setOpenId(openId);
							qqTencent.setAccessToken(qqAccessToken, expiresIn);
						} else {
							onError(null);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						onError(null);
						return;
					}

					// Copied to a final local so the anonymous profile listener can read it.
					final String openid = openId;
					UserInfo info = new UserInfo(activity, qqTencent.getQQToken());
					info.getUserInfo(new IUiListener() {
						// 获取登录信息
						@Override
						public void onComplete(Object userInfo) {
							JSONObject json = (JSONObject) userInfo;
							String headImgUrl = "";
							String nickName = "";
							// If a field is missing, the fields not yet read stay empty strings
							// and the request is still sent.
							try {
								headImgUrl = json.getString("figureurl_qq_2");
								nickName = json.getString("nickname");
								json.getString("gender");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("headImgUrl", headImgUrl);
							params.put("nickName", nickName);
							params.put("openid", openid);
							params.put("qqAccessToken", qqAccessToken);
							// Backend request type 153 carries the profile and token; its reply is
							// handled by the shared MMRequestHandler.
							RequestManager.getInstance().requestAsync(153, params, MMRequestHandler.getInstance());
						}

						@Override
						public void onError(UiError error) {
							// A failed profile fetch is reported as login failed with an empty
							// message, posted to the main thread like every outcome here.
							ThreadUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									SdkSessionManager.getInstance().notifyLoginFailed("");
								}
							});
						}

						@Override
						public void onCancel() {
							ThreadUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									SdkSessionManager.getInstance().notifyLoginCancel();
								}
							});
						}
					});
				}

				@Override
				public void onError(UiError error) {
					ThreadUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							SdkSessionManager.getInstance().notifyLoginFailed("");
						}
					});
				}

				@Override
				public void onCancel() {
					ThreadUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							SdkSessionManager.getInstance().notifyLoginCancel();
						}
					});
				}
			});
		}
	}
}
