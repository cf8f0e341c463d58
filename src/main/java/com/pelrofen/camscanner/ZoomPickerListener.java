package com.pelrofen.camscanner;

import com.pelrofen.view.ZoomListener;

class ZoomPickerListener implements ZoomListener {
    final CaptureActivity activity;

    ZoomPickerListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoomLevelChanged(int level) {
        activity.setZoom(level);
        activity.logger.info(activity.logTag, "zoom---max:" + activity.maxZoom + ", current:" + activity.zoomValue);
    }

    @Override
    public void onZoomAction(int action) {
        if (!activity.zoomLocked) {
            activity.logger.info(activity.logTag, "zoom picker state=" + action);
            if (action == 0) {
                activity.setZoom(activity.maxZoom);
            } else if (action == 1) {
                activity.setZoom(0);
            } else {
                activity.zoomTarget = -1;
                if (activity.zoomState == 1) {
                    activity.zoomState = 2;
                    activity.camera.stopSmoothZoom();
                }
            }
        }
    }
}
