/*
 * Drives the progress bar that a ProgressWebView owns from the page-load progress reports: below
 * 80 it shows the bar and sets the bar's value, and from 80 up it hides the bar.
 */
package com.pelrofen.purchase;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 *  WebChromeClient —— 支持显示进度条的webchromeclient
 */
public class ProgressWebChromeClient extends WebChromeClient {

	final ProgressWebView webView;

	public ProgressWebChromeClient(ProgressWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// A report of 80 hides the bar, and a later report of, say, 30 from the next page shows
		// the bar again at 30.
		if (newProgress >= 80) {
			webView.progressBar.setVisibility(View.GONE);
		} else {
			if (webView.progressBar.getVisibility() == View.GONE) {
				webView.progressBar.setVisibility(View.VISIBLE);
			}
			webView.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
