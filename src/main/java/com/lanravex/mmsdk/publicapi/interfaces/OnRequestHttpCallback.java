package com.lanravex.mmsdk.publicapi.interfaces;

/**
 * 请求结果的监听
 */
public interface OnRequestHttpCallback {

    /**
     * 请求成功的处理方法
     */
    void success(String mparams);

    /**
     * 请求失败的处理方法
     */
    void defeated(String mparams);


}
