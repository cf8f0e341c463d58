/*
 * Dialog button handler that refuses an SSL error: the pending load is cancelled and the activity
 * given at construction is finished, closing the purchase screen.
 */
package com.pelrofen.purchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {
    final WebPurchaseFragment fragment;
    private final SslErrorHandler handler;
    private final Activity activity;

    SslCancelListener(WebPurchaseFragment webPurchaseFragment,
            SslErrorHandler sslErrorHandler, Activity activity2) {
        fragment = webPurchaseFragment;
        handler = sslErrorHandler;
        activity = activity2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The handler is answered before the activity goes away.
        handler.cancel();
        activity.finish();
    }
}
