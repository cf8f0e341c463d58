/*
 * Vertical seek-bar listener for camera zoom. Each progress change becomes the current zoom and is
 * pushed to the zoom bar and the camera parameters. Touch start cancels the auto-hide, and touch
 * stop schedules it again 5 seconds later.
 */
package com.pelrofen.camscanner;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;
import com.pelrofen.view.VerticalSeekBar;
import com.pelrofen.view.VerticalSeekBarListener;

class SonyZoomSeekBarListener implements VerticalSeekBarListener {
	final SonyCaptureActivity activity;

	SonyZoomSeekBarListener(SonyCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
		activity.currentZoom = progress;
		activity.zoomBar.setZoom(progress);
		activity.cameraParams.setZoom(progress);
		try {
			// Errors while applying parameters are only logged, and currentZoom and the bar keep
			// the new value.
			activity.camera.setParameters(activity.cameraParams);
		} catch (Exception e) {
			activity.logger.error("onProgressChanged() ---setParamters failed ", e);
		}
	}

	@Override
	public void onStartTrackingTouch(VerticalSeekBar seekBar) {
		activity.handler.removeCallbacks(activity.hideZoomRunnable);
		ActionLogger.log(6016);
		TrackerUtil.sendEvent2(activity, "CaptureActivity", "Drag Bar Action",
				"CaptureActivity Btn Zoom Bar", 6016L);
	}

	@Override
	public void onStopTrackingTouch(VerticalSeekBar seekBar) {
		activity.handler.postDelayed(activity.hideZoomRunnable, 5000L);
	}
}
