/*
 * Shows the progress bar when a page starts loading and sets it to GONE when loading finishes, so
 * the bar takes no layout space once the page is up. Default handling still runs after each
 * change.
 */
package com.pelrofen.datastruct;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

class ProgressWebViewClient extends WebViewClient {
	private final ProgressBar progressBar;

	ProgressWebViewClient(ProgressBar progressBar) {
		super();
		this.progressBar = progressBar;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}
}
