/*
 * Maps a finished Alipay or WeChat payment to the SDK's next step, with the same handling for
 * both. Success notifies the session and closes all SDK pages. Failure opens the user center and
 * then calls keepTopPage.
 */
package com.lanravex.mmsdk.pay.web;

import com.lanravex.mmsdk.core.PageLauncher;
import com.lanravex.mmsdk.core.SdkSessionManager;

/**
 * 支付结果处理
 *
 */
public class PayResultHelper {

	/**
	 * 处理支付宝返回结果
	 *
	 * @param isSucess
	 *            支付是否成功
	 */
	public static void handleAlipayResult(boolean isSucess) {
		if (isSucess) {
			SdkSessionManager.getInstance().notifyPaySuccess();
			PageLauncher.closeAllPages();
		} else {
			PageLauncher.openUserCenter();
			PageLauncher.keepTopPage();
		}
	}

	/**
	 * 处理微信返回支付结果
	 *
	 * @param isSucess
	 *            支付是否成功
	 */
	public static void handleWechatResult(boolean isSucess) {
		if (isSucess) {
			SdkSessionManager.getInstance().notifyPaySuccess();
			PageLauncher.closeAllPages();
		} else {
			PageLauncher.openUserCenter();
			PageLauncher.keepTopPage();
		}
	}
}
