/*
 * Builds Apache HttpClient instances that use HTTP/1.1, a UTF-8 content charset, connection and
 * read timeouts, and a thread-safe connection manager. HTTPS on port 443 goes through
 * TrustAllSocketFactory with the browser-compatible hostname verifier, and plain HTTP on port 80
 * uses the default socket factory. If any step of that setup throws, the method returns a default
 * client with only the two timeouts, so callers always receive a client.
 */
package com.pelrofen.snslogin.util;

import java.security.KeyStore;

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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpClientFactory {
    /**
     * 超时连接时间：50秒
     */
    private static final int CONN_OUT = 50 * 1000;
    /**
     * 响应超时：60秒
     */
    private static final int DATA_OUT = 60 * 1000;


    /**
     * Uses the class defaults: 50,000 ms to connect and 60,000 ms of socket silence before a read
     * fails.
     */
    public static HttpClient createClient() {
        return createClient(CONN_OUT,DATA_OUT);
    }

    public static HttpClient createClient(int connTimeOut, int datatimeOut){
        HttpClient httpClient;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream gives an empty, initialised key store, which is then
            // passed to the socket factory's constructor.
            trustStore.load(null, null);
            SSLSocketFactory factory = new TrustAllSocketFactory(trustStore);
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpParams params1 = new BasicHttpParams();
            HttpProtocolParams.setVersion(params1, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params1, HTTP.UTF_8);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", factory, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params1,
                    registry);
            httpClient = new DefaultHttpClient(ccm, params1);
            // Timeouts are set on the client's params after construction and are in milliseconds;
            // a value of zero means no timeout.
            httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, connTimeOut);
            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, datatimeOut);
        } catch (Exception ex) {
            // This fallback has no custom scheme registry, so HTTPS uses the library's default
            // socket factory.
            httpClient = new DefaultHttpClient();
            httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, connTimeOut);
            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, datatimeOut);
        }
        return httpClient;
    }

}
