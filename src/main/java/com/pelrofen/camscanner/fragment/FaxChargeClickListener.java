/*
 * Starts a purchase on a click only when the fragment is neither busy nor loading, so taps made
 * during either state are ignored.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;

class FaxChargeClickListener implements View.OnClickListener {

	FaxChargeClickListener(FaxIabChargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if ((!fragment.busy) && (!fragment.loading)) {
			fragment.startPurchase();
		}
	}

	final FaxIabChargeFragment fragment;
}
