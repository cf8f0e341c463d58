/*
 * Button listener that lets the WebView continue past the SSL error and clears the prompt flag;
 * both dialogs are left as they are.
 */
package com.pelrofen.snslogin;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslConfirmListener implements DialogInterface.OnClickListener {
    private final SslErrorHandler handler;
    final AbstractAuthDialog owner;

    SslConfirmListener(AbstractAuthDialog owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.proceed();
        owner.sslPromptShown = false;
    }
}
