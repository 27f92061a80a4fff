/*
 * Mutable value object for a user's sign, uid, phone-binding flag, head URL, nickname and an
 * optional map of extra string values. The constructor fills the first five. extend stays null
 * until setExtend is called, so callers of getExtend must allow for null. Every field has a
 * setter, so any value can change after construction.
 */
package com.lanravex.mmsdk.publicapi.bean;

import java.util.Map;

/**
 * 第三方登录成功后，返回给接入方的用户信息
 */
public class MMUser {
    private String sign;
    private String uid;
    private boolean isBindPhone;
    private String headUrl;
    private String nickName;


    private Map<String, String> extend;

    public MMUser(String sign, String uid, boolean isBindPhone, String headUrl, String nickName) {
        this.sign = sign;
        this.uid = uid;
        this.isBindPhone = isBindPhone;
        this.headUrl = headUrl;
        this.nickName = nickName;
    }

    public Map<String, String> getExtend() {
        return extend;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setExtend(Map<String, String> extend) {
        this.extend = extend;
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public String getSign() {
        return sign;
    }

    public String getUid() {
        return uid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }
}
