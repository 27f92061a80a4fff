/*
 * Payment outcome callback; success and failure both receive a PayResp.
 */
package com.lanravex.mmsdk.publicapi.interfaces;

import com.lanravex.mmsdk.publicapi.bean.PayResp;

public interface PayCallBack {
    void onSuccess(PayResp payResp);

    void onFailure(PayResp payResp);
}
