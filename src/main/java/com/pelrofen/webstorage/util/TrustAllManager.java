/*
 * X509TrustManager whose client and server checks have empty bodies and which reports an empty,
 * non-null array of accepted issuers.
 */
package com.pelrofen.webstorage.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

// 这里是忽略 https证书的管理器
public class TrustAllManager implements X509TrustManager{

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[] {};
	}
	
}
