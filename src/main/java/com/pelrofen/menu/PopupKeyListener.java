package com.pelrofen.menu;

import android.view.KeyEvent;
import android.view.View;

/**
 * Handles popup keypress events: BACK dismisses the menu, MENU dismisses it
 * unless the menu was just opened with {@code showAt}.
 */
class PopupKeyListener implements View.OnKeyListener {
	final PopupListMenu owner;

	PopupKeyListener(PopupListMenu popupListMenu) {
		owner = popupListMenu;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent e) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (owner.popupWindow != null && owner.popupWindow.isShowing()) {
				owner.popupWindow.dismiss();
				owner.popupWindow.setFocusable(false);
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			// After showAt, the first MENU event only re-arms the flag; later MENU events dismiss
			// the menu.
			if (owner.dismissOnMenuKey) {
				if (owner.popupWindow != null && owner.popupWindow.isShowing()) {
					owner.popupWindow.dismiss();
					owner.popupWindow.setFocusable(false);
				}
			} else {
				owner.dismissOnMenuKey = true;
			}
			break;
		default:
			break;
		}
		// Every key is reported as handled, including keys other than BACK and MENU.
		return true;
	}

}
