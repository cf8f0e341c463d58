package com.pelrofen.datastruct;

import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

// Exposed to the page's JavaScript as "Notification"
class NotificationJsBridge {
	private final Dialog dialog;
	private final WebView webView;

	NotificationJsBridge(Dialog dialog, WebView webView) {
		this.dialog = dialog;
		this.webView = webView;
	}

	@JavascriptInterface
	public void dismissDialog() {
		dialog.dismiss();
		// the page calls this on a background thread, and the web view takes calls on its own
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.stopLoading();
			}
		});
	}
}
