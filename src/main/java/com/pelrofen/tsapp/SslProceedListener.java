/*
 * Handles a click that accepts a certificate error by calling proceed on the stored SSL error
 * handler, so the web view keeps loading; it does nothing else.
 */
package com.pelrofen.tsapp;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {

    final GmailLoginActivity activity;
    private final SslErrorHandler sslHandler;

    SslProceedListener(GmailLoginActivity loginActivity, SslErrorHandler sslErrorHandler) {
        this.activity = loginActivity;
        this.sslHandler = sslErrorHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        sslHandler.proceed();
    }
}
