/*
 * Mirrors a WebView's load progress in a progress bar, passing each 0–100 progress value straight
 * to setProgress before the default handling runs.
 */
package com.pelrofen.datastruct;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class ProgressWebChromeClient extends WebChromeClient {
	private final ProgressBar progressBar;

	ProgressWebChromeClient(ProgressBar progressBar) {
		super();
		this.progressBar = progressBar;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		progressBar.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}
}
