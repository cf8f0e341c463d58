/*
 * Dismisses the owning menu's popup and clears its focus on any touch delivered to the popup's
 * container view.
 */
package com.pelrofen.menu;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
	final PopupListMenu owner;

	PopupTouchListener(PopupListMenu popupListMenu) {
		owner = popupListMenu;
	}

	@Override
	public boolean onTouch(View view, MotionEvent e) {
		if (owner.popupWindow != null && owner.popupWindow.isShowing()) {
			owner.popupWindow.dismiss();
			owner.popupWindow.setFocusable(false);
		}
		// Returning true consumes the touch, even when the popup is not showing.
		return true;
	}

}
