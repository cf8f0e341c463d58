/*
 * Dialog button handler that accepts an SSL error, letting the WebView continue loading the page
 * despite the certificate problem; the screen stays open.
 */
package com.pelrofen.purchase;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {
    final WebPurchaseFragment fragment;
    private final SslErrorHandler handler;

    SslProceedListener(WebPurchaseFragment webPurchaseFragment,
            SslErrorHandler sslErrorHandler) {
        fragment = webPurchaseFragment;
        handler = sslErrorHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.proceed();
    }
}
