/*
 * Handles a tap on one ad view. It reports the ad's id to the view's listener, then opens the ad's
 * store link through an explicit package. If that link is empty, or starting it throws, the web
 * link opens instead.
 */
package com.pelrofen.isad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AdClickListener implements View.OnClickListener {
	final PelrofenAdView adView;

	AdClickListener(PelrofenAdView adView) {
		this.adView = adView;
	}

	@Override
	public void onClick(View v) {
		// The tag is the AdItem that AdHandler attached when it built this view.
		AdItem item = (AdItem) v.getTag();
		if (adView.listener != null) {
			adView.listener.onResult(item.id);
		}

		if (item.marketUrl != null && item.marketUrl.length() > 0) {
			try {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(item.marketUrl));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.setPackage("com.android.vending");
				AdLog.log("", "action1 click:" + item.marketUrl);
				adView.getContext().getApplicationContext()
						.startActivity(intent);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		AdLog.log("", "action2 click:" + item.webUrl);

		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(item.webUrl));
		adView.getContext().startActivity(intent);
	}
}
