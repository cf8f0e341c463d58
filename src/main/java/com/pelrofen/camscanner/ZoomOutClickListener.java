/*
 * Zoom-out button handler that resets zoom to 0 when zoom is supported and otherwise stops
 * focusing. It removes the pending focus-cancel task, logs action 6017, and posts that task again
 * five seconds later.
 */
package com.pelrofen.camscanner;

import android.view.View;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class ZoomOutClickListener implements View.OnClickListener {
    final CaptureActivity activity;

    ZoomOutClickListener(CaptureActivity captureActivity) {
        activity = captureActivity;
    }

    public void onClick(View view) {
        activity.handler.removeCallbacks(activity.cancelFocusTask);
        ActionLogger.log(6017);
        TrackerUtil.sendEvent2(activity, "CaptureActivity", "Button Action", "CaptureActivity Btn Zoom out", 6017L);
        if(activity.zoomSupported){
        	// A press drops straight to level 0 rather than one step down.
        	activity.zoomValue = 0;
        	activity.cameraParams.setZoom(activity.zoomValue);
        	try{
        		activity.camera.setParameters(activity.cameraParams);
        	}
        	catch(Exception e){
        		activity.logger.error("click zoom out ---setParamters failed ",e);
        	}
        	// Moves the zoom picker to 0 even when setParameters failed.
        	activity.zoomPicker.setZoomLevel(activity.zoomValue);
        }else{
        	activity.focusManager.stopFocus();
        }
        activity.handler.postDelayed(activity.cancelFocusTask, 5000L);
    }

}
