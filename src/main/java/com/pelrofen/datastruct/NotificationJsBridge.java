package com.pelrofen.datastruct;

import android.app.Dialog;
import android.webkit.WebView;

// Exposed to the page's JavaScript as "Notification"
class NotificationJsBridge {
	private final Dialog dialog;
	private final WebView webView;

	NotificationJsBridge(Dialog dialog, WebView webView) {
		this.dialog = dialog;
		this.webView = webView;
	}

	public void dismissDialog() {
		dialog.dismiss();
		webView.stopLoading();
	}
}
