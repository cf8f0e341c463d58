/*
 * Shows the capture activity's settings panel with the slide_right_in animation, attaching a
 * ShowAnimationListener built on this action.
 */
package com.pelrofen.camscanner;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/** Slides the capture settings panel in. */
class ShowSettingsAction implements Runnable {
	final CaptureActivity activity;

	ShowSettingsAction(CaptureActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Animation in = AnimationUtils.loadAnimation(activity, R.anim.slide_right_in);
		// The listener is attached before the animation starts so that it gets every callback.
		in.setAnimationListener(new ShowAnimationListener(this));
		// The panel is made visible first, because a view that is gone draws no animation.
		activity.settingsLayout.setVisibility(View.VISIBLE);
		activity.settingsLayout.startAnimation(in);
	}
}
