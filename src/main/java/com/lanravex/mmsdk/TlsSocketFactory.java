/*
 * Decorates another SSLSocketFactory. Each createSocket overload lets the delegate build the
 * socket and then narrows its enabled protocols before returning it. Cipher-suite queries pass
 * straight through to the delegate. Wrapping a factory therefore changes only which TLS versions
 * its sockets may negotiate.
 */
package com.lanravex.mmsdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an SSLSocketFactory and enables TLSv1.1 and TLSv1.2 on every socket it creates.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * This array replaces the socket's whole enabled list, so other protocols such as TLSv1 or
     * TLSv1.3 are switched off. If the platform lacks either version, setEnabledProtocols throws
     * IllegalArgumentException.
     */
    private static final String[] TLS_PROTOCOLS = { "TLSv1.1" ,"TLSv1.2"};

    final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    private Socket applyProtocols(Socket socket) {
        // Sockets that are not SSLSocket are returned untouched, so the restriction applies only
        // to SSL sockets from the delegate.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return socket;
    }

    /**
     * Layers SSL over the existing socket s. autoClose decides whether closing the returned socket
     * also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return applyProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return applyProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return applyProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applyProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return applyProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

}
