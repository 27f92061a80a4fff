/*
 * Wraps a non-cancelable Dialog whose style, layout and text view are looked up by name at
 * runtime, so it uses whatever resources the host package defines under those names. If any step
 * of the lookup or inflation throws, the exception is only printed and the fields may stay null.
 * setContent, show and dismiss then do nothing.
 */
package com.weldafen.sdk.any;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.widget.TextView;

/**
 * 自定义的加载对话框
 */
public class LoadingDialog {
	private Dialog mDialog;
	private TextView tv_info;

	public LoadingDialog(Activity activity) {
		try {
			Resources resources = activity.getResources();
			String packageName = activity.getPackageName();
			int dialogStyle = resources.getIdentifier("sytx_MyDialog", "style", packageName);
			int rid_layout = resources.getIdentifier("sytx_loading_dialog", "layout", packageName);
			int tv_info_rid = resources.getIdentifier("sytx_tv_loading_dialog", "id", packageName);
			mDialog = new Dialog(activity, dialogStyle);
			mDialog.setContentView(rid_layout);
			mDialog.setCancelable(false);
			tv_info = (TextView) mDialog.findViewById(tv_info_rid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载弹框内容
	 */
	public void setContent(String info) {
		if(tv_info != null) {
			tv_info.setText(info);
		}
	}

	/**
	 * 展示dialog
	 */
	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	/**
	 * 释放dialog
	 */
	public void dismiss() {
		// The isShowing check makes repeated dismiss calls harmless.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

}
