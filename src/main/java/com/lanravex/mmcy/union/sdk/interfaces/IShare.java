/*
 * Lets a channel share one item and report by name which optional methods it supports.
 */
package com.lanravex.mmcy.union.sdk.interfaces;

import com.lanravex.mmcy.union.sdk.entity.ShareParams;

/**
 * A channel's share plugin.
 */
public interface IShare {

    void share(ShareParams params);

    boolean isSupportMethod(String methodName);
}
