/*
 * Wraps the platform default SocketFactory. Each of the four createSocket overloads lets that
 * factory open the socket, then applies the same options before returning it. The newest socket is
 * also kept in a field that every call overwrites.
 */
package com.zaltetro.gtalkssms.xmpp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.SocketFactory;

/**
 * Socket factory that turns off socket-level keepalive and sets a 12 minute
 * read timeout on every socket it creates.
 */
public class ReadTimeoutSocketFactory extends SocketFactory {
    private static SocketFactory defaultFactory = SocketFactory.getDefault();
    private Socket lastSocket;

    /**
     * With keepalive off, a dead peer is noticed only through the read timeout. TCP_NODELAY false
     * leaves Nagle's algorithm on, so small writes may be coalesced. The timeout is in
     * milliseconds: 720000 / 60000 = 12 minutes of silence before a blocking read throws
     * SocketTimeoutException.
     */
    private static void configureSocket(Socket s) throws SocketException {
        s.setKeepAlive(false);
        s.setSoTimeout(720000);
        s.setTcpNoDelay(false);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        lastSocket = defaultFactory.createSocket(host, port);
        configureSocket(lastSocket);
        return lastSocket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        lastSocket = defaultFactory.createSocket(host, port, localHost, localPort);
        configureSocket(lastSocket);
        return lastSocket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        lastSocket = defaultFactory.createSocket(host, port);
        configureSocket(lastSocket);
        return lastSocket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
            int localPort) throws IOException {
        lastSocket = defaultFactory.createSocket(address, port, localAddress, localPort);
        configureSocket(lastSocket);
        return lastSocket;
    }
}
