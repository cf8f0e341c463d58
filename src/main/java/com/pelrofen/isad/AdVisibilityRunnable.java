/*
 * Runnable that shows or hides the ad view when run; any value other than GONE, including
 * INVISIBLE, makes it visible.
 */
package com.pelrofen.isad;

import android.view.View;

class AdVisibilityRunnable implements Runnable {
	private final int visibility;
	final PelrofenAdView adView;

	AdVisibilityRunnable(PelrofenAdView adView, int visibility) {
		this.adView = adView;
		this.visibility = visibility;
	}

	public void run() {
		if (visibility == PelrofenAdView.GONE) {
			adView.setVisibility(View.GONE);
		} else {
			adView.setVisibility(View.VISIBLE);
		}
	}
}
