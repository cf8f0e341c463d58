/*
 * Watches page loads in the upgrade activity's WebView and logs each start and finish. A load
 * error sets the activity's premiumFlag. A finished page whose URL contains "webver" switches the
 * activity to its premium view and hands that URL to parseWebVersion, but only while premiumFlag
 * is still false.
 */
package com.pelrofen.tsapp;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrofen.settings.Logger;

class AccountUpgradeWebViewClient extends WebViewClient {
	final AccountUpgradeLocalActivity accountActivity;

	AccountUpgradeWebViewClient(AccountUpgradeLocalActivity activity) {
		
		accountActivity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.debug("AccountUpgradeLocalActivity", "onPageStarted  url=" + url);

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Logger.debug("AccountUpgradeLocalActivity", "onReceivedError");
		// While this flag stays set, onPageFinished never switches to the premium view, even for a
		// later "webver" URL.
		accountActivity.premiumFlag = true;

		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.debug("AccountUpgradeLocalActivity", "onPageFinished  url=" + url);
		if (!accountActivity.premiumFlag && url.contains("webver")) {
			accountActivity.switchToPremiumView();
			accountActivity.parseWebVersion(url);
		}
		super.onPageFinished(view, url);
	}

}
