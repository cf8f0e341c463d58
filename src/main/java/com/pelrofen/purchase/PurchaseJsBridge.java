/*
 * Object exposed to page JavaScript; its complete method forwards the payment outcome the page
 * reports to the fragment.
 */
package com.pelrofen.purchase;

import android.webkit.JavascriptInterface;

class PurchaseJsBridge {
    final WebPurchaseFragment fragment;

    PurchaseJsBridge(WebPurchaseFragment webPurchaseFragment) {
        fragment = webPurchaseFragment;
    }

    @JavascriptInterface
    public void complete(boolean success) {
        PurchaseUtils.logDebug("WebPurchaseFragment", "JSFinishPayProcess   success=" + success);
        fragment.notifyPurchaseResult(success);
    }
}
