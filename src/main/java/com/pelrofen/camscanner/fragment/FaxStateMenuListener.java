/*
 * Forwards each selected menu item id, unchanged, to the fax state fragment's onMenuSelected, with
 * no filtering of its own.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.menu.OnItemSelectedListener;

class FaxStateMenuListener implements OnItemSelectedListener {

	FaxStateMenuListener(FaxStateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(int itemId) {
		fragment.onMenuSelected(itemId);
	}

	final FaxStateFragment fragment;
}
