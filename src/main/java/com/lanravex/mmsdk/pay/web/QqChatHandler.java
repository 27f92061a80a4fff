/*
 * Opens QQ chat links. wpa.b.qq web links go to an SDK pay web page with type 500. mqqwpa: scheme
 * links start QQ under requestQqChat, and the result for that code pops the current SDK page.
 */
package com.lanravex.mmsdk.pay.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lanravex.mmsdk.core.PageLauncher;
import com.lanravex.mmsdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ跳转处理
 */
public class QqChatHandler {
	public static int requestQqChat = 19994;

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestQqChat) {
			PageLauncher.popPage();
		}
	}

	public static void openQqChat(String url) {
		if (url.contains("wpa.b.qq")) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("msg", "正在启用QQ中");
			params.put("payWebType", "500");
			PageLauncher.openPayWeb(url, 500);
		}
	}

	public static boolean handleMqqUrl(Activity activity, String url, WebView webView) {
		// Always returns false, whether or not the URL was handled or QQ could be started.
		boolean result = false;
		if (url.startsWith("mqqwpa:")) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// If no app accepts the intent, the exception is caught and a toast is shown.
				activity.startActivityForResult(intent, requestQqChat);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showShort("未安装QQ");
			}
		}
		return result;
	}


}
