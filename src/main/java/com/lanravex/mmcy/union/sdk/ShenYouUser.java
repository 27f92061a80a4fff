/*
 * User adapter that sends login, switch login, role data, exit, float view and account center
 * calls to the ShenYouSDK singleton with the activity given at construction. Building it also
 * starts the vendor SDK, so it has to be created before any of those calls.
 */
package com.lanravex.mmcy.union.sdk;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.entity.UserExtraData;
import com.lanravex.mmcy.union.sdk.impl.UnionUserAdapter;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

public class ShenYouUser extends UnionUserAdapter {
    private Activity mContext;

    public ShenYouUser(Activity context) {
        super();
        this.mContext = context;
        // Starting the SDK here uses the parameters UnionSDK already holds.
        ShenYouSDK.getInstance().initSDK(UnionSDK.getInstance().getSDKParams());
    }

    /**
     * Names checked by isSupportMethod; a name not listed is reported as unsupported.
     */
    private String[] supportedMethods = {"login", "submitExtraData", "exit", "switchLogin", "queryAntiAddiction"};

    @Override
    public void login() {
        super.login();
        ShenYouSDK.getInstance().login(mContext);
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        super.submitExtraData(extraData);
        ShenYouSDK.getInstance().submitExtendData(mContext, extraData);
    }

    @Override
    public void exit() {
        super.exit();
        ShenYouSDK.getInstance().exitSDK();
    }

    @Override
    public void switchLogin() {
        super.switchLogin();
        ShenYouSDK.getInstance().switchLogin(mContext);
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        boolean isSupportMethod = SDKTools.contain(supportedMethods, methodName);
        LogUtils.d("User isSupport " + methodName + " :" + isSupportMethod);
        return isSupportMethod;
    }

    @Override
    public void showFloat() {
        super.showFloat();
        ShenYouSDK.getInstance().showFloatView();
    }

    @Override
    public boolean showAccountCenter() {
        ShenYouSDK.getInstance().showAccountCenter();
        // Reports success without waiting on any result from the SDK.
        return true;
    }

}
