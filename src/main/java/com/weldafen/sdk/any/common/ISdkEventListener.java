/*
 * Receives the outcome of each SDK operation: init, login with a UserInfo, payment, logout and
 * exit.
 */
package com.weldafen.sdk.any.common;

import com.weldafen.sdk.any.model.UserInfo;

public interface ISdkEventListener {

	public void initSuccess();

	public void initFail(String message);

	public void loginSuccess(UserInfo userInfo);

	public void loginFail(String message);

	public void payFinish(String message);

	public void payFail(String message);

	public void logout();

	public void exit();

}
