/*
 * When a refresh completes, shows the new-mark dot if the activity has a new message or the
 * right-module lookup returns an index of 0 or more. Nothing happens if no indicator exists.
 */
package com.pelrofen.camscanner;

import com.pelrofen.camscanner.fragment.OnCompletedListener;
import com.pelrofen.displaycontrol.ExpandUtil;

class MainMenuRefreshCallback2 implements OnCompletedListener {
	final MainMenuActivity activity;

	MainMenuRefreshCallback2(MainMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted() {
		if (activity.newMarkIndicator != null) {
			activity.newMarkIndicator.setDotVisible(activity.hasNewMessage || ExpandUtil.getRightModuleFirstNewGroupIndex() >= 0);
		}
	}
}
