/*
 * Animation listener for the settings panel: at the start it makes the settings layout invisible,
 * but only while the activity is paused; at the end it switches the settings button to its "on"
 * icon.
 */
package com.pelrofen.camscanner;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

	final HideSettingsAction owner;
	
	HideAnimationListener(HideSettingsAction action) {
		owner = action;
	}
	
	public void onAnimationEnd(Animation animation) {
		owner.activity.settingsButton
				.setImageResource(R.drawable.ic_capture_settings_on);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
		if (owner.activity.paused == true)
			owner.activity.settingsLayout.setVisibility(View.INVISIBLE);
	}

}
