package com.pelrofen.camscanner;

import android.view.animation.Animation;

/** The capture animation has played: the screen is still again. */
class CaptureAnimationListener implements Animation.AnimationListener {
	final CaptureAnimationTask task;

	CaptureAnimationListener(CaptureAnimationTask task) {
		this.task = task;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		task.activity.animState = 0;
	}
}
