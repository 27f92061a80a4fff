/*
 * Exposes the MM platform as the union user interface. Construction initializes the MMSDK
 * singleton with the union SDK's parameters, and each user action is forwarded to that singleton
 * with the activity given at construction.
 */
package com.lanravex.mmcy.union.sdk.defaultSDK;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.entity.UserExtraData;
import com.lanravex.mmcy.union.sdk.impl.UnionUserAdapter;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

public class MMUser extends UnionUserAdapter {
    private Activity mContext;

    public MMUser(Activity mContext) {
        this.mContext = mContext;
        MMSDK.getInstance().initSDK(UnionSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // An exact-match lookup against the five names in supportedMethods, so "bindPhone", for
        // example, returns false even though it is overridden below.
        return SDKTools.contain(supportedMethods, methodName);
    }

    /**
     * Initialized before the constructor body runs despite its position, so isSupportMethod can
     * use it as soon as the object exists.
     */
    private String[] supportedMethods = new String[]{"login", "switchLogin", "logout",
            "showAccountCenter", "submitExtraData"};

    @Override
    public void login() {
        super.login();
        MMSDK.getInstance().login(mContext);
    }
    @Override
    public void loginCustom(String type) {
        super.loginCustom(type);
        // The type string is passed on unparsed; MMSDK parses it and maps 3001 to 3004 to login
        // kinds.
        MMSDK.getInstance().login(type, mContext);
    }


    @Override
    public void switchLogin() {
        super.switchLogin();
        MMSDK.getInstance().switchLogin(mContext);
    }

    @Override
    public void logout() {
        super.logout();
        MMSDK.getInstance().logout(mContext);
    }

    @Override
    public void bindPhone() {
        super.bindPhone();
        MMSDK.getInstance().bindPhone();
    }

    @Override
    public void recommendApp() {
        super.recommendApp();

    }

    @Override
    public boolean showAccountCenter() {
        super.showAccountCenter();
        MMSDK.getInstance().showAccountCenter();
        return super.showAccountCenter();
    }

    @Override
    public void showFloat(int direction, double scale) {
        MMSDK.getInstance().showFloat(direction, scale);
    }

    @Override
    public void showFloat() {
        MMSDK.getInstance().showFloat();
    }

    @Override
    public void hideFloat() {
        MMSDK.getInstance().hideFloat();

    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        // Uses the union SDK's current activity rather than the one stored here.
        MMSDK.getInstance().submitExtendData(UnionSDK.getInstance().getContext(),extraData);
    }


}
