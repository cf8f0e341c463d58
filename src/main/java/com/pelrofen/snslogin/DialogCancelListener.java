/*
 * When the loading spinner is cancelled, stops the auth WebView and removes its client, so no
 * redirect is handled and the auth dialog is not shown afterwards.
 */
package com.pelrofen.snslogin;

import android.content.DialogInterface;
import android.webkit.WebView;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final WebView webView;
    final AbstractAuthDialog owner;

    DialogCancelListener(AbstractAuthDialog owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        webView.stopLoading();
        webView.setWebViewClient(null);
    }
}
