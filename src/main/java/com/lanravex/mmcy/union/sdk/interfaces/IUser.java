/*
 * Sets the calls a channel's user plugin must answer. isSupportMethod lets a caller ask by name
 * whether an optional call is handled before making it. UnionUserAdapter supplies a default for
 * each call.
 */
package com.lanravex.mmcy.union.sdk.interfaces;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.entity.UserExtraData;

/**
 * A channel's user plugin (login, logout, account centre, role data, exit).
 */
public interface IUser {

    void login();

    void loginCustom(String type);

    void switchLogin();

    void logout();

    void exit();

    void submitExtraData(UserExtraData extraData);

    void queryAntiAddiction();

    boolean isSupportMethod(String methodName);

    boolean showAccountCenter();

    void showFloat();

    void showFloat(int direction, double scale);

    void hideFloat();

    void bindPhone();

    void recommendApp();

    String getChannelTyep(Activity context);
}
