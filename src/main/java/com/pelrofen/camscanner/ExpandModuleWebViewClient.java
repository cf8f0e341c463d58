package com.pelrofen.camscanner;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ExpandModuleWebViewClient extends WebViewClient {
    final ExpandModuleViewActivity activity;

    ExpandModuleWebViewClient(ExpandModuleViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }
}
