/*
 * Payment adapter that sends each pay request, with the activity stored at construction, to the
 * ShenYouSDK singleton.
 */
package com.lanravex.mmcy.union.sdk;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.interfaces.IPay;

public class ShenYouPay implements IPay {
    private Activity mContext;

    public ShenYouPay(Activity context) {
        this.mContext = context;
    }

    @Override
    public void pay(PayParams data) {
        ShenYouSDK.getInstance().pay(mContext, data);

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name counts as supported, so no payment call is filtered out here.
        return true;
    }

}
