/*
 * Loads the notification's richUrl into a WebView when run. Notification2 posts it to the view, so
 * it runs on the main thread.
 */
package com.pelrofen.datastruct;

import android.webkit.WebView;

class UrlLoadThread extends Thread {
	private final WebView webView;
	private final Notification2 notification;

	UrlLoadThread(WebView webView, Notification2 notification) {
		super();
		this.webView = webView;
		this.notification = notification;
	}

	@Override
	public void run() {
		webView.loadUrl(notification.richUrl);
	}
}
