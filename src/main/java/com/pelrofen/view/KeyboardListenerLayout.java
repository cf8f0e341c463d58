/*
 * Reports layout height changes to a listener as codes. The first layout sends -1 and records its
 * bottom, and the largest bottom seen afterwards becomes the reference. Any layout shorter than
 * that reference sends -3, and the first return to full height afterwards sends -2.
 */
package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelrofen.settings.Logger;

public class KeyboardListenerLayout extends RelativeLayout {
	private int baseHeight;
	private boolean initialized;
	private boolean keyboardShown;
	
	private IntCallback keyboardListener;
	
	public KeyboardListenerLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public KeyboardListenerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardListenerLayout(Context context) {
		super(context);
	}

	public void setKeyboardListener(IntCallback listener) {
		this.keyboardListener = listener;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!initialized) {
			initialized = true;
			baseHeight = b;
			if (keyboardListener != null) {
				keyboardListener.onValue(-1);
			}
		}
		else {
			// The reference only grows, so a later, taller layout becomes the new full height.
			baseHeight = baseHeight < b ? b : baseHeight;
		}
		// Example: reference 1800 and bottom 1100 send -3, again on each layout while short.
		if (initialized && baseHeight > b) {
			keyboardShown = true;
			if (keyboardListener != null) {
				keyboardListener.onValue(-3);
			}
			Logger.d("KeyboardListenerLayout", "show keyboard.......");
		}
		if (initialized && keyboardShown && baseHeight == b) {
			keyboardShown = false;
			if (keyboardListener != null) {
				keyboardListener.onValue(-2);
			}
			Logger.d("KeyboardListenerLayout", "hide keyboard.......");
		}
	}
}
