/*
 * Click listener that asks the fax fragment to perform action 104.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;

class FaxStartClickListener implements View.OnClickListener {
	final FaxFragment fragment;

	FaxStartClickListener(FaxFragment faxFragment) {
		this.fragment = faxFragment;
	}

	@Override
	public void onClick(View view) {
		this.fragment.performAction(104);
	}
}
