/*
 * Two setup helpers for HTTP connections. One builds an Apache HttpClient with HTTP/1.1, UTF-8
 * content and http and https schemes on ports 80 and 443. The other replaces the process-wide
 * default socket factory used by HttpsURLConnection.
 */
package com.pelrofen.webstorage.util;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpClientFactory {
    public static HttpClient createHttpClient() {
        DefaultHttpClient mHttpClient = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			
			// Modify Http Connection Params Here
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			
			// The thread-safe connection manager pools connections, so one returned client can
			// serve concurrent requests.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			mHttpClient = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// Any failure above yields a client with library defaults, without the params and
			// schemes set here.
			mHttpClient = new DefaultHttpClient();
		}
		return mHttpClient;
    }
    
 // 使用系统默认的https证书校验
 	public static void installTrustAllSsl() {
 		try {
 			SSLContext context = SSLContext.getInstance("TLS");

 			// Null key and trust managers plus a fresh SecureRandom make JSSE fall back to its
 			// installed default managers.
 			context.init(null, null, new SecureRandom());

 			// Only HttpsURLConnection instances created after this call pick up the new default
 			// factory.
 			javax.net.ssl.SSLSocketFactory socketFactory = context.getSocketFactory();

 			// install the socket factory
 			HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
 		} catch (Exception e) {
 			// On failure the previous default factory stays in place and only a stack trace is
 			// printed.
 			e.printStackTrace();
 		}
 	}
}
