/*
 * A plain holder for init parameters. The setters store the caller's array and map as they are,
 * and both are null until set.
 */
package com.lanravex.mmsdk.utils;

import java.util.HashMap;

/**
 * 初始化参数: stringArray 为 Base64 编码的接口地址列表, hashMap 为 isLog, mmChannalId, isCalledByUnion 等选项
 */
public class TransmitParamter {
    private String[] stringArray;
    private HashMap<String, String> hashMap;

    /**
     * Returns the stored array itself, so changes to it reach this holder.
     */
    public String[] getStringArray() {
        return stringArray;
    }

    public void setStringArray(String[] stringArray) {
        this.stringArray = stringArray;
    }

    public HashMap<String, String> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }
}
