/*
 * Callback run when the user has logged out; it carries no data.
 */
package com.lanravex.mmsdk.publicapi.interfaces;

public interface LoginOutCallBack {
    void onLoginOut();
}
