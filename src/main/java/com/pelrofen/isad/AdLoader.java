/*
 * Background thread that gets the ad list and posts it to the ad view's handler as message 1001. A
 * non-empty static cache is posted as is. Otherwise ads are fetched and saved, and when fetching
 * yields null the list is parsed from a stored file, first the local-language one and then the
 * default one.
 */
package com.pelrofen.isad;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;

class AdLoader extends Thread {
	final PelrofenAdView adView;

	AdLoader(PelrofenAdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		if (PelrofenAdView.cachedAds != null && PelrofenAdView.cachedAds.size() > 0) {
			adView.handler.sendMessage(adView.handler.obtainMessage(
					1001, PelrofenAdView.cachedAds));
			return;
		}

		AdLog.log("", "init()");

		List<AdItem> items = adView.fetchAds();

		if (items != null) {
			adView.saveAds(items);
		} else {


			if (TextUtils.isEmpty(PelrofenAdView.langCode)) {
				Locale locale =Locale.getDefault();
				adView.langCodeLocal = locale.toString();
			}

			FileInputStream inputStream = null;
			try {
				inputStream = adView.getContext().openFileInput(
						adView.getAdFileName(adView.langCodeLocal));
				items = adView.parseAds(inputStream);
			} catch (FileNotFoundException e1) {
				try {
					inputStream = adView.getContext().openFileInput(adView.getAdFileName("default"));
					items = adView.parseAds(inputStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

		}

		// items may still be null here; AdHandler then falls back to the default ads.
		adView.handler.sendMessage(adView.handler.obtainMessage(
				1001, items));

	}
}
