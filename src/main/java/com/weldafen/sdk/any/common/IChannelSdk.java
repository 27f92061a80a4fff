/*
 * Contract for a channel SDK adapter: init, login, pay, role submit, logout and exit, plus the
 * Activity lifecycle events, with getExtPayInfo supplying extra data as a string. BaseSdk
 * implements it, gates these operations with a state field and leaves the channel-specific steps
 * abstract.
 */
package com.weldafen.sdk.any.common;

import android.app.Activity;
import android.content.Intent;

import com.weldafen.sdk.any.model.LoginResult;
import com.weldafen.sdk.any.model.OrderInfo;
import com.weldafen.sdk.any.model.PaymentInfo;
import com.weldafen.sdk.any.model.RoleInfo;
import com.weldafen.sdk.any.model.SdkParams;

public interface IChannelSdk {

	public boolean isChannelSdk();

	public void init(Activity activity, SdkParams sdkParams);

	public void login();

	public void pay(final PaymentInfo paymentInfo, final OrderInfo orderInfo);

	public void submitExtraData(RoleInfo roleInfo);

	public String getExtPayInfo();

	public void onAuthFinish(LoginResult result);

	public void logout();

	public void exit();

	public void onCreate();

	public void onStart();

	public void onPause();

	public void onResume();

	public void onStop();

	public void onDestroy();

	public void onRestart();

	public void onBackPressed();

	public void onNewIntent(Intent intent);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

}
