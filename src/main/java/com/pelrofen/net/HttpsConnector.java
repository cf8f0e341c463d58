/*
 * Opens HTTP or HTTPS connections for the app's network calls. For HTTPS it first reinstalls the
 * default TLS socket factory, then attaches a host name verifier that defers to the platform
 * default.
 */
package com.pelrofen.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpsConnector
{
  static final HostnameVerifier hostnameVerifier = new DelegatingHostnameVerifier();

  public static HttpURLConnection openConnection(URL url)
    throws IOException
  {
    // This static setting turns off automatic redirects for every HttpURLConnection created
    // afterwards, not only this one.
    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection connection;
    if (url.getProtocol().toLowerCase().equals("https"))
    {
      // Runs before openConnection so that the new connection uses the freshly set default socket
      // factory.
      trustAllCertificates();
      HttpsURLConnection httpsConnection = (HttpsURLConnection)url.openConnection();
      connection = httpsConnection;
      httpsConnection.setHostnameVerifier(hostnameVerifier);
    }
    else
    {
      connection = (HttpURLConnection)url.openConnection();
    }
    return connection;
  }

  /**
   * Null key and trust managers make the TLS context use the installed defaults. Its factory
   * becomes the default for later HttpsURLConnections, and any failure is only printed.
   */
  public static void trustAllCertificates()
  {
    try
    {
      SSLContext sslContext = SSLContext.getInstance("TLS");
      sslContext.init(null, null, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
