/*
 * WebView callbacks for the purchase page: records each page URL on the fragment and routes SSL
 * errors to a dialog, shown at most once because the fragment's purchaseFinished flag is set
 * before showing it.
 */
package com.pelrofen.purchase;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PurchaseWebViewClient extends WebViewClient {
    final WebPurchaseFragment fragment;

    PurchaseWebViewClient(WebPurchaseFragment webPurchaseFragment) {
        super();
        fragment = webPurchaseFragment;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        PurchaseUtils.logDebug("WebPurchaseFragment", "onReceivedSslError()   :" + error);
        // Later SSL errors, once purchaseFinished is set, are cancelled without asking the user.
        if (!fragment.purchaseFinished) {
            fragment.purchaseFinished = true;
            fragment.showSslErrorDialog(fragment.getActivity(), handler);
        } else {
            handler.cancel();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Stored before delegating so the fragment holds the URL currently being loaded.
        fragment.currentUrl = url;
        PurchaseUtils.logDebug("WebPurchaseFragment", "onPageStarted() url=" + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
