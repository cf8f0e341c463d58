/*
 * Mirrors the web view's load progress, 0 to 100, onto the fragment's progress dialog and
 * dismisses that dialog once progress reaches 95.
 */
package com.pelrofen.payment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient
{
  final PayOnMobileFragment fragment;

  ProgressChromeClient(PayOnMobileFragment paramPayOnMobileFragment)
  {
    this.fragment = paramPayOnMobileFragment;
  }

  @Override
  public void onProgressChanged(WebView paramWebView, int paramInt)
  {
    super.onProgressChanged(paramWebView, paramInt);
    this.fragment.progressDialog.setProgress(paramInt);
    if (paramInt >= 95)
    {
      // If dismiss throws, for example after the window is gone, the exception is dropped, and
      // each later call at 95 or above tries again.
      try
      {
        this.fragment.progressDialog.dismiss();
      }
      catch (Exception localException)
      {
      }
    }
  }
}
