/*
 * Button listener for the SSL error dialog that lets the web view continue loading despite the
 * error by calling proceed on the held handler, leaving the activity open.
 */
package com.pelrofen.payment;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener
  implements DialogInterface.OnClickListener
{
  final PayOnMobileFragment fragment;
  private final SslErrorHandler sslHandler;

  SslProceedListener(PayOnMobileFragment paramPayOnMobileFragment, SslErrorHandler paramSslErrorHandler)
  {
    this.fragment = paramPayOnMobileFragment;
    this.sslHandler = paramSslErrorHandler;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.sslHandler.proceed();
  }
}
