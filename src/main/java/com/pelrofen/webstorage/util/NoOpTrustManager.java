/*
 * X509TrustManager whose two check methods have empty bodies and whose accepted-issuer list is
 * null. It keeps the TrustAllSSLSocketFactory passed to its constructor.
 */
package com.pelrofen.webstorage.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class NoOpTrustManager implements X509TrustManager {
	final TrustAllSSLSocketFactory sslFactory;

	NoOpTrustManager(TrustAllSSLSocketFactory sslFactory) {
		this.sslFactory = sslFactory;
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

}
