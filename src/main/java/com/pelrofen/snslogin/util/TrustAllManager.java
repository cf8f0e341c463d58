/*
 * Provides the X509 trust manager for TrustAllSocketFactory's TLS context. It takes the first
 * trust manager from the platform's default TrustManagerFactory, initialised with a null KeyStore
 * so the system certificate store is used. Every check and the accepted-issuer list are forwarded
 * to it. A chain the platform rejects makes checkServerTrusted throw CertificateException, which
 * fails the handshake.
 */
package com.pelrofen.snslogin.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    final TrustAllSocketFactory socketFactory;
    private final X509TrustManager systemTrustManager;

    TrustAllManager(TrustAllSocketFactory socketFactory) throws NoSuchAlgorithmException, KeyStoreException {
        this.socketFactory = socketFactory;
        // Certificate checks are handed to the platform's default trust store
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        // If the first manager from the default factory is not an X509TrustManager, this cast
        // throws ClassCastException and construction fails.
        systemTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
