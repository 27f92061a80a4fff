/*
 * Lets a channel take one payment and report by name which optional methods it supports.
 */
package com.lanravex.mmcy.union.sdk.interfaces;

import com.lanravex.mmcy.union.sdk.entity.PayParams;

/**
 * A channel's pay plugin.
 */
public interface IPay {

    void pay(PayParams data);

    boolean isSupportMethod(String methodName);
}
