/*
 * Shows toasts through the SDK's application context, centring the text and cancelling any toast
 * still on screen.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravex.mmsdk.core.SdkContext;

public class ToastUtils {

	private static Toast toast;
	/**
	 * Read once when the class loads, so SdkContext must already hold the app context before
	 * ToastUtils is first touched.
	 */
	private static Context context = SdkContext.getInstance().getAppContext();
	public static void showErrorCode(int errorCode) {
		// Unlike showToast, this builds and shows the toast on the calling thread.
		Toast.makeText(context, "异常CODE: " + errorCode + " ,请重启尝试", Toast.LENGTH_LONG).show();
	}

	public static void showShort(CharSequence text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	private static void showToast(final CharSequence text, final int duration) {
		// Posting to the current activity's UI thread lets callers show toasts from background
		// threads; it requires a current activity.
		SdkContext.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(context, text, duration);
				} else {
					toast.cancel();
					toast = Toast.makeText(context, text, duration);

				}
				//居中显示
				int resourceId = Resources.getSystem().getIdentifier("message", "id", "android");
				TextView messageView = toast.getView().findViewById(resourceId);
				if (messageView != null) {
					messageView.setGravity(Gravity.CENTER);
				}
				toast.show();
			}
		});

	}

	public static void showLong(CharSequence text) {
		showToast(text, Toast.LENGTH_LONG);
	}

}
