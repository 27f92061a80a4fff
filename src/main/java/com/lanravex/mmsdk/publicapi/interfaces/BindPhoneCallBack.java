/*
 * Callback run when a phone binding succeeds; it has no failure method.
 */
package com.lanravex.mmsdk.publicapi.interfaces;

public interface BindPhoneCallBack {
    void onBindPhoneSuccess();
}
