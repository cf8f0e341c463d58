/*
 * Maps zoom picker events to smooth zoom on the Sony capture activity: state 0 calls
 * stepSmoothZoom with maxZoom, state 1 calls it with 0, and any other state clears pendingZoom and
 * stops a running smooth zoom. Picker states are ignored while zoomBusy is set, but level changes
 * always call stepSmoothZoom.
 */
package com.pelrofen.camscanner;

import com.pelrofen.view.ZoomListener;

class ZoomPickerListener2 implements ZoomListener {
	final SonyCaptureActivity activity;

	ZoomPickerListener2(SonyCaptureActivity captureActivity) {
		activity = captureActivity;
	}

	@Override
	public void onZoomAction(int val) {
		if (!activity.zoomBusy) {
			activity.logger.info("SonyCaptureActivity", (new StringBuilder(
					"zoom picker state=")).append(val).toString());
			if (val == 0)
				activity.stepSmoothZoom(activity.maxZoom);
			else if (val == 1)
				activity.stepSmoothZoom(0);
			else {
				activity.pendingZoom = -1;
				// Only state 1 triggers the stop, and it is set to 2 first, so a repeated event
				// does not call stopSmoothZoom again.
				if (activity.smoothZoomState == 1) {
					activity.smoothZoomState = 2;
					activity.camera.stopSmoothZoom();
				}
			}
		}
	}

	@Override
	public void onZoomLevelChanged(int val) {
		activity.stepSmoothZoom(val);
		activity.logger.info("SonyCaptureActivity", (new StringBuilder(
				"zoom---max:")).append(activity.maxZoom).append(", current:")
				.append(activity.currentZoom).toString());
	}
}
