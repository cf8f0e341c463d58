/*
 * Passes the id of the selected popup-menu item straight to the document fragment.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.menu.OnItemSelectedListener;

class MenuItemListener implements
		OnItemSelectedListener {
	final DocumentFragment fragment;

	MenuItemListener(DocumentFragment documentFragment) {
		fragment = documentFragment;
	}

	@Override
        public void onItemSelected(int menuItem) {
		fragment.onMenuItemSelected(menuItem);
	}
}
