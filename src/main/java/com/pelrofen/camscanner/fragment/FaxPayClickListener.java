/*
 * Passes every click straight to the fragment's onPayClick with the clicked view, with no state
 * checks of its own.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;

class FaxPayClickListener implements View.OnClickListener {

	FaxPayClickListener(FaxIabChargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onPayClick(v);
	}

	final FaxIabChargeFragment fragment;
}
