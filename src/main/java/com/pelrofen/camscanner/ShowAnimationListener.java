/*
 * Animation listener for the settings panel: at the start it makes the settings layout visible,
 * but only while the activity is paused; at the end it switches the settings button to the
 * settings icon without "on".
 */
package com.pelrofen.camscanner;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
	final ShowSettingsAction owner;
	
	ShowAnimationListener(ShowSettingsAction action) {
		owner = action;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.activity.settingsButton
				.setImageResource(R.drawable.ic_capture_settings);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
		if (owner.activity.paused == true)
			owner.activity.settingsLayout.setVisibility(View.VISIBLE);
	}

}
