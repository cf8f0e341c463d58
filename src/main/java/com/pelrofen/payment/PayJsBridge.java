/*
 * Lets page JavaScript call returnToApp, which stores its argument as the fragment's pendingUrl
 * and then signals the fragment's handler with message 4.
 */
package com.pelrofen.payment;

import android.webkit.JavascriptInterface;

class PayJsBridge
{
  final PayOnMobileFragment fragment;

  PayJsBridge(PayOnMobileFragment paramPayOnMobileFragment)
  {
    this.fragment = paramPayOnMobileFragment;
  }

  @JavascriptInterface
  public void returnToApp(String paramString)
  {
    this.fragment.pendingUrl = paramString;
    this.fragment.handler.sendEmptyMessage(4);
  }
}
