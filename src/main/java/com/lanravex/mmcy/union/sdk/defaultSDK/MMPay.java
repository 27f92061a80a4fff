/*
 * Adapts the union payment interface to the MMSDK singleton: each pay request is forwarded with
 * the activity captured at construction, and every method name is reported as supported.
 */
package com.lanravex.mmcy.union.sdk.defaultSDK;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.interfaces.DefaultIPay;

public class MMPay implements DefaultIPay {

    private Activity mContext;
    public MMPay(Activity context) {
        this.mContext = context;
    }

    @Override
    public void pay(PayParams data) {
        MMSDK.getInstance().pay(mContext, data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

}
