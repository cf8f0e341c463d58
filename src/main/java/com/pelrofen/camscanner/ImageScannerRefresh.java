/*
 * Wraps the activity's refresh call in a Runnable, so it can go wherever a Runnable is accepted.
 */
package com.pelrofen.camscanner;

class ImageScannerRefresh implements Runnable {
    final ImageScannerActivity activity;

    ImageScannerRefresh(ImageScannerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.refresh();
    }
}
