/*
 * Gives a default for every IUser call: actions do nothing, isSupportMethod and showAccountCenter
 * return false, and getChannelTyep returns an empty string. A channel therefore overrides only
 * what it supports, and callers can still call any method safely.
 */
package com.lanravex.mmcy.union.sdk.impl;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.entity.UserExtraData;
import com.lanravex.mmcy.union.sdk.interfaces.IUser;

/**
 * A user plugin that does nothing; each channel overrides what it has.
 */
public class UnionUserAdapter implements IUser {

    @Override
    public void login() {
    }

    /**
     * A channel without typed logins (one that doesn't override this) logs in its own way.
     */
    @Override
    public void loginCustom(String type) {
        try {
            // Uses reflection to find which class declares the public loginCustom(String) for this
            // object's runtime class. If that is still this adapter, the subclass never overrode
            // it, so plain login runs. For example, a channel overriding only login gets its login
            // called for any type. A channel that overrides loginCustom and calls super finds its
            // own class here instead, so nothing more happens.
            if (getClass().getMethod("loginCustom", String.class).getDeclaringClass() == UnionUserAdapter.class) {
                login();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void exit() {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void showFloat() {
    }

    @Override
    public void showFloat(int direction, double scale) {
    }

    @Override
    public void hideFloat() {
    }

    @Override
    public void bindPhone() {
    }

    @Override
    public void recommendApp() {
    }

    @Override
    public String getChannelTyep(Activity context) {
        return "";
    }
}
