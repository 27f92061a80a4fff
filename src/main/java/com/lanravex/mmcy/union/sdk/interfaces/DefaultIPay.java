package com.lanravex.mmcy.union.sdk.interfaces;

/**
 * The pay plugin of the default (MM) SDK; UnionPay runs it as any other pay plugin.
 */
public interface DefaultIPay extends IPay {
}
