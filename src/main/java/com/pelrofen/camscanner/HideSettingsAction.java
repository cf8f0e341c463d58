/*
 * Runs on the capture screen's handler, posted by the settings button while the panel is visible.
 */
package com.pelrofen.camscanner;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/** Slides the capture settings panel out. */
class HideSettingsAction implements Runnable {
	final CaptureActivity activity;

	HideSettingsAction(CaptureActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Animation out = AnimationUtils.loadAnimation(activity, R.anim.slide_right_out);
		out.setAnimationListener(new HideAnimationListener(this));
		activity.settingsLayout.startAnimation(out);
		// The view turns INVISIBLE at once; that state is what the settings button reads next
		// time.
		activity.settingsLayout.setVisibility(View.INVISIBLE);
	}
}
