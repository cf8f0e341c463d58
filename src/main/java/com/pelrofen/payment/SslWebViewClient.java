/*
 * Records each finished page's URL on the fragment and handles SSL errors: the first error asks
 * the user through the fragment's dialog, and each later one is cancelled without asking.
 */
package com.pelrofen.payment;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SslWebViewClient extends WebViewClient
{
  final PayOnMobileFragment fragment;

  SslWebViewClient(PayOnMobileFragment paramPayOnMobileFragment)
  {
    this.fragment = paramPayOnMobileFragment;
  }

  @Override
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    this.fragment.currentUrl = paramString;
  }

  @Override
  public void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
  {
    PaymentUtils.logInfo(this.fragment.logTag, "onReceivedSslError()   :" + paramSslError);
    // isLoaded is set before the dialog is shown, so only one dialog appears even if more errors
    // arrive while it is open.
    if (!this.fragment.isLoaded)
    {
      this.fragment.isLoaded = true;
      this.fragment.showSslErrorDialog(this.fragment.activity, paramSslErrorHandler);
    }
    else
    {
      paramSslErrorHandler.cancel();
    }
  }
}
