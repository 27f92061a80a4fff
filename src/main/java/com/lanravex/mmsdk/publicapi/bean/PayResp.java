/*
 * Pairs the cpOrderID and mmOrderSN given to the constructor. Both have getters and no setters, so
 * they are fixed once the object is built.
 */
package com.lanravex.mmsdk.publicapi.bean;

import java.util.Map;

/**
 * 支付请求结果，
 */
public class PayResp {

    //CP订台单号
    private String cpOrderID;

    //mm订单号
    private String mmOrderSN;

    public PayResp(String cpOrderID, String mmOrderSN) {
        this.cpOrderID = cpOrderID;
        this.mmOrderSN = mmOrderSN;
    }

    private Map<String, String> extend;


    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getMmOrderSN() {
        return mmOrderSN;
    }
}
