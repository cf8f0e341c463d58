/*
 * Keeps every link the benefit guide opens loading inside the same WebView, and logs load errors
 * instead of showing them.
 */
package com.pelrofen.tsapp;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrofen.settings.Logger;

/**
 * Keeps the benefit guide's links inside the page's WebView.
 */
class BenefitWebViewClient extends WebViewClient {
	final RegisterBenefitActivity activity;

	BenefitWebViewClient(RegisterBenefitActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps the link from being handed to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.info("RegisterBenefitActivity", "onReceivedError " + errorCode + " " + failingUrl);
	}
}
