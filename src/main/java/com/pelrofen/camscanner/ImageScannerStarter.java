/*
 * Wraps the activity's startImageScan call in a Runnable, so it can go wherever a Runnable is
 * accepted.
 */
package com.pelrofen.camscanner;

class ImageScannerStarter implements Runnable {
    final ImageScannerActivity activity;

    ImageScannerStarter(ImageScannerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.startImageScan();
    }
}
