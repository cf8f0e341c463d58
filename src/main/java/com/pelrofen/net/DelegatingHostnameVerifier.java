package com.pelrofen.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DelegatingHostnameVerifier
  implements HostnameVerifier
{
  @Override
  public boolean verify(String hostname, SSLSession session)
  {
    // Checks the host name against the certificate with the platform's verifier.
    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }
}
