/*
 * Zoom-in button handler. It cancels the pending hide of the zoom UI and logs action 6015. It then
 * either jumps straight to maximum zoom or just shows the zoom bar, and schedules the hide again 5
 * seconds later.
 */
package com.pelrofen.camscanner;

import android.view.View;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class SonyZoomInClickListener implements View.OnClickListener {
	final SonyCaptureActivity activity;

	SonyZoomInClickListener(SonyCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.handler.removeCallbacks(this.activity.hideZoomRunnable);
		ActionLogger.log(6015);
		TrackerUtil.sendEvent2(this.activity, "CaptureActivity", "Button Action",
				"CaptureActivity Btn Zoom in", 6015L);
		if (this.activity.zoomToMaxOnClick) {
			this.activity.currentZoom = this.activity.maxZoom;
			this.activity.cameraParams.setZoom(this.activity.currentZoom);
			try {
				// A failed setParameters is only logged; the seek bar still moves to the new
				// level.
				this.activity.camera.setParameters(this.activity.cameraParams);
			} catch (Exception e) {
				this.activity.logger.error("click zoom in ---setParamters failed ", e);
			}
			this.activity.zoomSeekBar.setZoomLevel(this.activity.currentZoom);
		} else {
			this.activity.zoomBar.show();
		}
		this.activity.handler.postDelayed(this.activity.hideZoomRunnable, 5000L);
	}
}
