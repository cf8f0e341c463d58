/*
 * Wraps one HttpURLConnection behind the HttpConnection interface, adding gzip handling for
 * request and response bodies. open() creates the connection, applies timeouts and gzip
 * negotiation, and can register it in one of two static lists chosen by the pool argument.
 * disconnectPooled(4) can then close every connection in the first list at once, and disconnect()
 * removes this instance's connection from both lists before closing it. Request settings (method,
 * headers, streaming mode, doOutput) must be applied before the streams or response code are read,
 * because those calls start the request.
 */
package com.pelrofen.tsapp;

import android.os.Build;

import com.pelrofen.api.HttpConnection;
import com.pelrofen.webstorage.util.TrustAllManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class DefaultHttpConnection implements HttpConnection
{
    private final int timeoutMillis = 60000;
    private HttpURLConnection connection;
    /**
     * Connections opened with pool 4; the list is wrapped as synchronized, but iteration still
     * needs the explicit lock taken in disconnectPooled.
     */
    static List<HttpURLConnection> pooledConnections = Collections.synchronizedList(new ArrayList<HttpURLConnection>());
	/**
	 * Connections opened with pool 1; this is a plain ArrayList, so every access is wrapped in
	 * synchronized on the list.
	 */
	static ArrayList<HttpURLConnection> sharedConnections = new ArrayList<HttpURLConnection>();
    public DefaultHttpConnection (String url, int timeoutMillis, int pool) throws IOException
    {
       open(url, timeoutMillis, pool);
    }
    
    /**
     * Only type 4 has an effect: it disconnects and forgets every connection in pooledConnections
     * under one lock. Any other type does nothing.
     */
    public static void disconnectPooled(int type){
		switch (type){
    	   case 4:
    		     synchronized(pooledConnections) {
	    			 for (HttpURLConnection connection : pooledConnections)
	    				 connection.disconnect();
	    			 pooledConnections.clear();
    			 }
    			 break;
    	 
		}
	}
    /**
     * Turns keep-alive off process-wide and turns off redirect following for all HttpURLConnection
     * instances, because both are static settings rather than per-connection ones.
     */
    public void open (String url, int timeoutMillis, int pool) throws IOException
    { 
    	System.setProperty("http.keepAlive", "false");
        URL url2 = new URL(url);
        HttpsURLConnection.setFollowRedirects(false);
        if(url2.getProtocol().toLowerCase().equals("https")){ 
        	connection = (HttpURLConnection) url2.openConnection();
        } 
        else { 
            connection = (HttpURLConnection) url2.openConnection();
        }
  
         // The same value bounds both connecting and each read, so a 60000 argument allows up to a
         // minute for each step.
         connection.setConnectTimeout(timeoutMillis);
       

          connection.setReadTimeout(timeoutMillis);
          // Asks the server for gzip; openInput decompresses only when the reply actually declares
          // gzip.
          connection.setRequestProperty("Accept-Encoding", "default,gzip"); 	
          // Pool 4 and pool 1 register the connection for later bulk or individual removal; any
          // other value leaves it untracked.
          switch (pool){
        	  case 4:
        		  synchronized(pooledConnections) {
        			  pooledConnections.add(connection);
        		  }
        		  break;
        	  case 1:
        		  synchronized(sharedConnections) {
        			  sharedConnections.add(connection);
        		  }
        		  break;        		  
        	 
          }
        
    }
    
    @Override
    public void disconnect() {
   	   // The connection is removed from both lists whichever pool it joined, because removing an
   	   // absent element is harmless; this keeps disconnectPooled from touching it again.
   	   pooledConnections.remove(connection);
   	   synchronized(sharedConnections) {
   	       sharedConnections.remove(connection);
   	   }

    	   connection.disconnect();
        
    }
    
    @Override
    public String getHeader(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public int getIntHeader(String name, int def) {
        return connection.getHeaderFieldInt(name, def);
    }

    /**
     * Decompresses only when Content-Encoding is exactly "gzip"; any other value, or no header,
     * returns the raw stream. Reading the header sends the request if it has not gone yet.
     */
    @Override
    public InputStream openInput() throws IOException {
        String encoding = connection.getHeaderField("Content-Encoding");
        if (encoding != null && encoding.equals("gzip")) {
            return new GZIPInputStream(connection.getInputStream());
        } else {
            return connection.getInputStream();
        }
    }
    @Override
    public InputStream openErrorStream() {
        return connection.getErrorStream();
    }

    /**
     * With gzip true the body is compressed on the fly; the gzip trailer is written only when the
     * returned stream is finished or closed.
     */
    @Override
    public OutputStream openOutput(boolean gzip) throws IOException {
        if (gzip) {
            return new GZIPOutputStream(connection.getOutputStream());
        } else {
            return connection.getOutputStream();
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    /**
     * An invalid method name is only printed, so the connection keeps its previous method (GET by
     * default).
     */
    @Override
    public void setMethod(String method) {
        try {
            connection.setRequestMethod(method);
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed-length streaming must be set before connecting, and it cannot be combined with
     * setChunkSize on the same connection.
     */
    @Override
    public void setContentLength(int length) {
    			connection.setFixedLengthStreamingMode(length);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        connection.setDoOutput(doOutput);
    }

    @Override
    public void setHeader(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    /**
     * Chunked streaming is the alternative to setContentLength; the standard library rejects
     * setting both, or setting either after connecting.
     */
    @Override
    public void setChunkSize(int size) {
    		connection.setChunkedStreamingMode(size);
    }
    
    /**
     * Shared verifier instance; its verify call defers to whatever default verifier
     * HttpsURLConnection has at the time.
     */
    static final HostnameVerifier TRUST_ALL_HOSTNAMES = new TrustAllHostnameVerifier();
    /**
     * Builds a TLS context whose only trust manager is a TrustAllManager and installs its socket
     * factory as the default for HTTPS connections created afterwards; any setup exception is
     * printed, and the previous default stays in place.
     */
    private static void installTrustAllSsl() {
        TrustManager[] trustAllCerts = new TrustManager[] { new TrustAllManager() };

        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
}
