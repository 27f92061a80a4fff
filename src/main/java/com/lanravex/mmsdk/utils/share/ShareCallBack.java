/*
 * Outcome of a WeChat share: failed, cancelled or successful.
 */
package com.lanravex.mmsdk.utils.share;

public interface ShareCallBack {

	void onFailed();
	void onCancel();
	void onSuccess();
}
