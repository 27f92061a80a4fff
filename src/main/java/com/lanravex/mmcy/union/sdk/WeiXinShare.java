/*
 * Share adapter that starts the WeiXinShareSDK singleton when built and passes each share request
 * to it.
 */
package com.lanravex.mmcy.union.sdk;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.entity.ShareParams;
import com.lanravex.mmcy.union.sdk.interfaces.IShare;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

public class WeiXinShare implements IShare {

    /**
     * Only "share" is reported as supported.
     */
    private String[] supportedMethods = {
            "share"
    };

    public WeiXinShare(Activity context) {
        WeiXinShareSDK.getI().initSDK();
    }


    @Override
    public boolean isSupportMethod(String methodName) {
        return SDKTools.contain(supportedMethods, methodName);
    }

    @Override
    public void share(ShareParams params) {
        WeiXinShareSDK.getI().share(params);
    }

}
