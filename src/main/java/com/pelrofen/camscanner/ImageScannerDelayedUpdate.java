package com.pelrofen.camscanner;

class ImageScannerDelayedUpdate implements Runnable {
    final ImageScannerActivity activity;

    ImageScannerDelayedUpdate(ImageScannerActivity activity) {
        this.activity = activity;
    }

    /**
     * Takes the activity directly, schedules a refresh with 800, then sets the refreshing flag.
     */
    public void run() {
        com.pelrofen.camscanner.ImageScannerActivity.scheduleRefresh(this.activity, 800);
        ImageScannerActivity.setRefreshing(this.activity, true);
    }
}
