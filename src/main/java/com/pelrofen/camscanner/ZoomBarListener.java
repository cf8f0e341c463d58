/*
 * Drives camera zoom from the vertical zoom bar: each progress change stores the level, tells the
 * focus manager and writes the level to the camera parameters. Touching the bar removes the
 * pending focus-cancel task and logs action 6016; releasing the bar posts that task again after
 * five seconds.
 */
package com.pelrofen.camscanner;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;
import com.pelrofen.view.VerticalSeekBar;
import com.pelrofen.view.VerticalSeekBarListener;

class ZoomBarListener implements VerticalSeekBarListener {
    final CaptureActivity activity;
    
    ZoomBarListener(CaptureActivity captureActivity) {
        activity = captureActivity;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar verticalseekbar, int i, boolean flag) {
    	activity.zoomValue = i;
    	activity.focusManager.onZoomChanged(i);
 
    	activity.cameraParams.setZoom(i);
    	try{
    		// A failed setParameters is only logged; zoomValue and cameraParams already hold the
    		// new level even if the camera rejected it.
    		activity.camera.setParameters(activity.cameraParams);
    	}
    	catch(Exception e){
    		activity.logger.error("onProgressChanged() ---setParamters failed ",e);
    	}
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar verticalseekbar) {
        activity.handler.removeCallbacks(activity.cancelFocusTask);
        ActionLogger.log(6016);
        TrackerUtil.sendEvent2(activity, "CaptureActivity", "Drag Bar Action", "CaptureActivity Btn Zoom Bar", 6016L);
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar verticalseekbar) {
        activity.handler.postDelayed(activity.cancelFocusTask, 5000L);
    }
}
