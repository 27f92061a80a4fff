/*
 * Inspects URLs from the payment web page and either lets them through, reopens them as SDK pages
 * or starts an external app. It then turns that app's activity result into a call on the single
 * registered PayResultListener. WeChat, Alipay and other scheme URLs are opened with
 * startActivityForResult under a request code, and onActivityResult maps the code back to onPaid,
 * onCancelled or a confirmation dialog. The static flags suppressLaunch and launchFailed are
 * shared across calls: setResultListener clears launchFailed, and a failed WeChat or Alipay launch
 * blocks later results except the WeChat wap one.
 */
package com.lanravex.mmsdk.pay.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanravex.mmsdk.core.PageLauncher;
import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.core.SdkSessionManager;
import com.lanravex.mmsdk.ui.dialog.CommonDialog;
import com.lanravex.mmsdk.utils.SdkLog;
import com.lanravex.mmsdk.utils.ToastUtils;

/**
 * 支付URL处理类
 *
 */
public class PayUrlHandler {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so they must
	 * not collide with other codes the host activity uses.
	 */
	public static int requestWeixinWap = 19990;
	public static int requestAlipay = 19991;
	public static int requestWeixinDl = 19902;
	public static int requestAppLaunch = 19903;
	/**
	 * While true, handleUrl starts no external app for WeChat, Alipay or other schemes, though it
	 * still sets launching.
	 */
	public static boolean suppressLaunch = false;

	/**
	 * Set to true on each external launch attempt in handleUrl and reset to false by the
	 * constructor.
	 */
	public static boolean launching = false;
	/**
	 * Set when starting WeChat or Alipay throws; while true, onActivityResult ignores every code
	 * but the WeChat wap one, until setResultListener clears it.
	 */
	public static boolean launchFailed = false;

	public PayUrlHandler() {
		PayUrlHandler.launching = false;
	}

	public static void notifyCancelled() {
		if (resultListener != null) {
			resultListener.onCancelled();
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The WeChat wap code is handled even after a failed launch: all pages close and onPaid
		// fires, whatever resultCode says.
		if (requestCode == requestWeixinWap) {
			PageLauncher.closeAllPages();
			notifyPaid();
		} else if (!launchFailed) {
			if (requestCode == requestWeixinWap) {
				PageLauncher.closeAllPages();
				notifyPaid();
			} else if (requestCode == requestWeixinDl) {
				PageLauncher.closeAllPages();
				// For the dl code no payment is reported until the user presses the confirm button
				// in this dialog, which calls onPaid.
				CommonDialog.create(SdkContext.getCurrentActivity()).setMessage("支付页面正在跳转到微信!未支付完成请勿点击。").addButton("我已完成支付", new CommonDialog.ButtonClickListener() {
					@Override
					public void onClick(CommonDialog dialog, View view) {
						notifyPaid();
						dialog.dismiss();
					}
				}).show();
			} else if (requestCode == requestAlipay) {
				// A return from Alipay is reported as cancelled; a generic app launch is reported
				// as failed, which also reaches onCancelled.
				notifyCancelled();
			} else if (requestCode == requestAppLaunch) {
				notifyFailed();
			}
		}
	}

	private static PayResultListener resultListener;
	/**
	 * Route token cut from the last Alipay URL whose app launch threw.
	 */
	private static String payToken; // 支付宝token缓存
	/**
	 * Only one listener is kept, and registering also clears launchFailed, so register before each
	 * payment.
	 */
	public static void setResultListener(PayResultListener listener) {
		resultListener = listener;
		launchFailed = false;
	}

	/**
	 * Returns true only for the PayBack Success and Fail pages, and for Alipay or unknown schemes
	 * while suppressLaunch is set; every other path returns false.
	 */
	public static boolean handleUrl(Activity activity, String url, WebView webView, int flagKey) {
		boolean result = true;
		SdkLog.logTag("url", url);
		// The checks run in order, so result pages are matched before any scheme test.
		if (url.contains("/PayBack/Success")) {
			// 支付成功
			SdkSessionManager.getInstance().notifyPaySuccess();
			webView.loadUrl(url);
		} else if (url.contains("/PayBack/Fail")) {
			// 支付失败
			webView.loadUrl(url);

		} else if (url.startsWith("weixin://wap/")) {
			try {
				synchronized (PayUrlHandler.class) {
					launching = true;
					if (suppressLaunch) {
						result = false;
					} else {
						// 启动微信
						webView.loadData("", "text/html", "utf-8");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						// Any exception here, such as no app handling the URL, pops the page and
						// shows a toast.
						activity.startActivityForResult(intent, requestWeixinWap);
						result = false;
					}
				}
			} catch (Exception e) {
				launchFailed = true;
				PageLauncher.popPage();
				// 本地未安装微信
				ToastUtils.showShort("未安装微信请下载微信");
				result = false;
			}
		} else if (url.startsWith("weixin://dl/")) {
			try {
				synchronized (PayUrlHandler.class) {
					launching = true;
					if (suppressLaunch) {
						result = false;
					} else {
						// 启动微信
						webView.loadData("", "text/html", "utf-8");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						activity.startActivityForResult(intent, requestWeixinDl);
						result = false;
					}
				}
			} catch (Exception e) {
				launchFailed = true;
				PageLauncher.popPage();
				// 本地未安装微信
				ToastUtils.showShort("未安装微信请下载微信");
				result = false;
			}
		} else if (url.contains("alipays://platformapi")) {
			// 跳转支付宝
			try {
				synchronized (PayUrlHandler.class) {
					launching = true;
					// 启动支付宝
					if (!suppressLaunch) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						activity.startActivityForResult(intent, requestAlipay);
						result = false;

					}
				}
			} catch (Exception e) {
				launchFailed = true;
				PageLauncher.popPage();
				try {
					if (url.startsWith("alipays:")) {
						// 11 is the length of the marker, so the token starts right after it and
						// ends before the is_h5 marker; if either marker is missing the substring
						// throws, and the catch below shows a toast and pops again.
						int start = url.indexOf("token%3D%22") + 11;
						int end = url.indexOf("%22%26is_h5");
						payToken = url.substring(start, end);
						// The extracted token is passed to Alipay's H5 page, opened as an SDK web
						// page with the same flagKey.
						PageLauncher.openWebPageByUrl("https://mclient.alipay.com/h5Continue.htm?h5_route_token="+payToken, "", flagKey);
					} else if (url.startsWith("intent://platformapi/startapp")) {
						payToken = url.substring(url.indexOf("token%3D%22") + 11, url.indexOf("%22%26is_h5"));
						PageLauncher.openPayWeb("https://mclient.alipay.com/h5Continue.htm?h5_route_token="+payToken, flagKey);
					}
				} catch (Exception e2) {
					Toast.makeText(activity, "未安装支付宝,无法支付", Toast.LENGTH_SHORT).show();
					PageLauncher.popPage();
				}
				result = false;
			}
		} else if (url.startsWith("https://") || url.startsWith("http://")) {
			// One cashier URL replaces the current SDK page with a new web page; every other http
			// or https URL only returns false.
			if (url.startsWith("https://mcashier.95516.com/mobile/zh_CN/index.action")) {
				PageLauncher.popPage();
				PageLauncher.openWebPageByUrl(url, "", flagKey);
			}
			result = false;
		} else {
			try {
				synchronized (PayUrlHandler.class) {
					launching = true;
					if (suppressLaunch) {
						// With suppressLaunch set, an unknown scheme returns true.
						return result;
					}
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					activity.startActivityForResult(intent, requestAppLaunch);
					return false;
				}
			} catch (Exception e) {
				// A failed generic launch only pops the page and leaves launchFailed unchanged.
				e.printStackTrace();
				PageLauncher.popPage();
			}
			result = false;
		}
		return result;
	}

	public static void notifyPaid() {
		if (resultListener != null) {
			resultListener.onPaid();
		}
	}

	/**
	 * Failure has no callback of its own and is reported through onCancelled.
	 */
	public static void notifyFailed() {
		if (resultListener != null) {
			resultListener.onCancelled();
		}
	}

	/**
	 * Receives payment outcomes once registered via setResultListener; each notify method does
	 * nothing while none is registered.
	 */
	public interface PayResultListener{
		void onPaid();
		void onCancelled();
	}

}
