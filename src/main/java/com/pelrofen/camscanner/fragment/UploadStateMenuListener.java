/*
 * Menu listener that passes the selected item id unchanged to the fragment's handleMenuAction.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.menu.OnItemSelectedListener;

class UploadStateMenuListener implements OnItemSelectedListener {
	final UploadStateFragment fragment;

	@Override
	public void onItemSelected(int itemId) {
		this.fragment.handleMenuAction(itemId);
	}

	UploadStateMenuListener(UploadStateFragment fragment) {
		this.fragment = fragment;
	}
}
