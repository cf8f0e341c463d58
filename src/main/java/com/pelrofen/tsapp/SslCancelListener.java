/*
 * Handles a click that refuses a certificate error: it cancels the stored SSL error handler, so
 * the web view stops the load, and then finishes the activity supplied separately at construction.
 */
package com.pelrofen.tsapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {

    final GmailLoginActivity activity;
    private final SslErrorHandler sslHandler;
    private final Activity finishActivity;

    SslCancelListener(GmailLoginActivity loginActivity, SslErrorHandler sslErrorHandler, Activity activity2) {
        this.activity = loginActivity;
        this.sslHandler = sslErrorHandler;
        this.finishActivity = activity2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        sslHandler.cancel();
        finishActivity.finish();
    }
}
