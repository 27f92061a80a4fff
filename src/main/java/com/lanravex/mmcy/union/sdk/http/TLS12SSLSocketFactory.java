package com.lanravex.mmcy.union.sdk.http;

import com.lanravex.mmsdk.TlsSocketFactory;

import javax.net.ssl.SSLSocketFactory;

/**
 * Turns TLS 1.2 on for every socket on older Android versions: the MM SDK's TlsSocketFactory.
 */
public class TLS12SSLSocketFactory extends TlsSocketFactory {

    /**
     * Socket creation is handed on to the MM SDK's TlsSocketFactory around delegate.
     */
    public TLS12SSLSocketFactory(SSLSocketFactory delegate) {
        super(delegate);
    }
}
