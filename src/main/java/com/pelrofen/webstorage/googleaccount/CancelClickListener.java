/*
 * Negative button of the SSL error dialog. It cancels the blocked page load and closes the host
 * activity, which ends the sign-in attempt.
 */
package com.pelrofen.webstorage.googleaccount;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class CancelClickListener implements DialogInterface.OnClickListener  {
final  GoogleAuthActivity activity;
private final SslErrorHandler handler;
private final Activity hostActivity;
CancelClickListener(GoogleAuthActivity activity,SslErrorHandler handler, Activity hostActivity) {
	this.activity = activity;
  this.handler = handler;
  this.hostActivity = hostActivity;
}

public void onClick(DialogInterface dialog, int which) {
  handler.cancel();
  hostActivity.finish();
}
}
