/*
 * Schedules a refresh on the activity with a delay argument of 800, then sets refreshing to true.
 */
package com.pelrofen.camscanner;

class ImageScannerDelayedUpdate implements Runnable {
    final ImageScannerActivity activity;

    ImageScannerDelayedUpdate(ImageScannerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.scheduleRefresh(800);
        this.activity.setRefreshing(true);
    }
}
