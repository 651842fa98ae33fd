/*
 * Supplies SSL sockets for the OkHttp client and limits each one to TLSv1.2 before returning it.
 * Every createSocket overload asks the context's socket factory for a socket, sets the enabled
 * protocols and hands the socket back. Cipher suite queries go to a delegate factory taken from
 * the same context.
 */
package com.ixbetro.util;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactory extends SSLSocketFactory {

    /**
     * Initialised with null key managers, trust managers and random source, so SSLContext falls
     * back to the platform defaults for each.
     */
    SSLContext sslContext;

    private final SSLSocketFactory delegate;

    /**
     * Each socket this class creates gets this array as its only enabled protocol.
     */
    private final String[] enabledProtocols = new String[]{"TLSv1.2"};

    public TLSSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null,null,null);
        delegate = sslContext.getSocketFactory();
    }

    @Override
    public Socket createSocket() throws IOException {
        // Sockets from an SSLContext's factory are SSLSockets, which the cast relies on.
        Socket s = sslContext.getSocketFactory().createSocket();
        ((SSLSocket)s).setEnabledProtocols(enabledProtocols);
        return s;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket s = sslContext.getSocketFactory().createSocket(host, port);
        ((SSLSocket)s).setEnabledProtocols(enabledProtocols);
        return s;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket s = sslContext.getSocketFactory().createSocket(host, port);
        ((SSLSocket)s).setEnabledProtocols(enabledProtocols);
        return s;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket s = sslContext.getSocketFactory().createSocket(host, port);
        ((SSLSocket)s).setEnabledProtocols(enabledProtocols);
        return s;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket s = sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
        ((SSLSocket)s).setEnabledProtocols(enabledProtocols);
        return s;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket ss = sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
        ((SSLSocket)ss).setEnabledProtocols(enabledProtocols);
        // Reads back and logs the protocols actually enabled, showing whether TLSv1.2 took effect
        // on this socket.
        String[] protocols = ((SSLSocket) ss).getEnabledProtocols();
        for (String protocol : protocols) {
            Log.e("OkHttpConnection","createSocket4   using EnabledProtocols:" + protocol);
        }
        return ss;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // The delegate comes from the same context, so the suites it reports match those of the
        // sockets created.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }


}
