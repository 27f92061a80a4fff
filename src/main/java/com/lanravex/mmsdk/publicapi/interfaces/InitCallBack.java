/*
 * Callback with one method, run once initialization has finished.
 */
package com.lanravex.mmsdk.publicapi.interfaces;

public interface InitCallBack {
    void onInitEnd();
}
