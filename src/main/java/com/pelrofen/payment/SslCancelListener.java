/*
 * Button listener for the SSL error dialog that cancels the pending SSL request through the held
 * handler and then finishes the given activity.
 */
package com.pelrofen.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;
  final PayOnMobileFragment fragment;
  private final SslErrorHandler sslHandler;

  SslCancelListener(PayOnMobileFragment paramPayOnMobileFragment, SslErrorHandler paramSslErrorHandler, Activity paramActivity)
  {
    this.fragment = paramPayOnMobileFragment;
    this.sslHandler = paramSslErrorHandler;
    this.activity = paramActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Cancelling first tells the web view not to load the page before the activity closes.
    this.sslHandler.cancel();
    this.activity.finish();
  }
}
