/*
 * Supplies the Apache HTTP client with sockets from a TLS SSLContext set up with the platform's
 * default key and trust managers. The key store passed in goes only to the parent constructor, and
 * both socket-creating overrides draw from the SSLContext.
 */
package com.solnomex.utils;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryEx extends SSLSocketFactory
{

  /**
   * Initialized after super(truststore) and before the constructor body, so a
   * NoSuchAlgorithmException here propagates through the constructor's throws clause.
   */
  SSLContext sslContext = SSLContext.getInstance("TLS");

  public SSLSocketFactoryEx(KeyStore truststore)
    throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
  {
    super(truststore);
    // TLS context with the platform's default key and trust managers
    this.sslContext.init(null, null, new SecureRandom());
  }

  public Socket createSocket()
    throws IOException
  {
    // Creates an unconnected TLS socket, which the parent connects later.
    return this.sslContext.getSocketFactory().createSocket();
  }

  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
    throws IOException
  {
    // Layers TLS over an already connected socket for the given host and port; autoClose also
    // closes the underlying socket.
    return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
  }
}
