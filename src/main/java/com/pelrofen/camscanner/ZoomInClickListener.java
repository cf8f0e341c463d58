/*
 * Zoom-in button handler that jumps to the maximum zoom when zoom is supported and otherwise
 * starts focusing. It removes the pending focus-cancel task, logs action 6015, and posts that task
 * again five seconds later.
 */
package com.pelrofen.camscanner;

import android.view.View;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class ZoomInClickListener implements View.OnClickListener{
    final CaptureActivity activity;
    
    ZoomInClickListener(CaptureActivity captureActivity) {
        activity = captureActivity;
    }

    public void onClick(View view) {
        activity.handler.removeCallbacks(activity.cancelFocusTask);
        ActionLogger.log(6015);
        TrackerUtil.sendEvent2(activity, "CaptureActivity", "Button Action", "CaptureActivity Btn Zoom in", 6015L);
        if (activity.zoomSupported) {
        	// A press goes straight to maxZoom rather than one step up; e.g. with maxZoom 30 the
        	// zoom is set to 30 directly.
        	activity.zoomValue = activity.maxZoom;
        	activity.cameraParams.setZoom(activity.zoomValue);
        	try{
        		activity.camera.setParameters(activity.cameraParams);
        	}
        	catch(Exception e){
        		activity.logger.error("click zoom in ---setParamters failed ",e);
        	}
        	// Moves the zoom picker to the new level even when setParameters failed.
        	activity.zoomPicker.setZoomLevel(activity.zoomValue);
        } else{
        	activity.focusManager.startFocus();
        }
        activity.handler.postDelayed(activity.cancelFocusTask, 5000L);
    }
}
