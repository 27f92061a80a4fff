/*
 * Plain public payment fields, all stored as text, including the amount.
 */
package com.lanravex.mmsdk.publicapi.bean;

/**
 * 支付信息, 由接入方填写后交给 MMAPI.pay
 */
public class PayInfo {
    public String billNo;
    public String serverId;
    public String money;
    public String subject;
    public String extraInfo;
}
