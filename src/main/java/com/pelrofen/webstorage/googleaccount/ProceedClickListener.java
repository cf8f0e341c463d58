/*
 * Positive button of the SSL error dialog. It cancels the pending load but, unlike
 * CancelClickListener, leaves the activity open.
 */
package com.pelrofen.webstorage.googleaccount;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class ProceedClickListener implements DialogInterface.OnClickListener {
	final  GoogleAuthActivity activity;
  private final SslErrorHandler handler;
                  ProceedClickListener(GoogleAuthActivity activity,SslErrorHandler handler) {
	  this.activity = activity;
    this.handler = handler;
  }

  public void onClick(DialogInterface dialog, int which) {
    handler.cancel();
  }
}
