package com.pelrofen.camscanner;

import android.view.View;

class CaptureAnimationTask implements Runnable {
    final CaptureActivity activity;

    CaptureAnimationTask(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.animState = 1;
        if (activity.showPreview) {
            activity.previewView.startAnimation(activity.animations[0]);
            activity.previewView.setVisibility(View.VISIBLE);
        }
        activity.animView.setVisibility(View.GONE);
        activity.animView.startAnimation(activity.animations[1]);
        activity.animations[1].setAnimationListener(new CaptureAnimationListener(this));
    }
}
