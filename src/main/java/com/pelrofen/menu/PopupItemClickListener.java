package com.pelrofen.menu;

import android.view.View;
import android.widget.AdapterView;

/**
 * Closes the menu before notifying the listener, which receives the item id.
 */
class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final PopupListMenu owner;

	PopupItemClickListener(PopupListMenu popupListMenu) {
		owner = popupListMenu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// dismiss the menu when view is selected
		if (this.owner.popupWindow != null && this.owner.popupWindow.isShowing()) {
			this.owner.popupWindow.dismiss();
			this.owner.popupWindow.setFocusable(false);
		}
		// The listener is optional; with none set, a click only closes the menu.
		if (this.owner.itemSelectedListener != null) {
			// id is the menu item's own id, as returned by the adapter
			this.owner.itemSelectedListener.onItemSelected((int) id);
		}
	}

}
