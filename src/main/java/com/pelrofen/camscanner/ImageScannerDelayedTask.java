package com.pelrofen.camscanner;

class ImageScannerDelayedTask implements Runnable {
    final ImageScannerHolder holder;

    ImageScannerDelayedTask(ImageScannerHolder holder) {
        this.holder = holder;
    }

    /**
     * Schedules a refresh with delay 800, then sets the refreshing flag, reaching the activity
     * through the holder.
     */
    public void run() {
        com.pelrofen.camscanner.ImageScannerActivity.scheduleRefresh(this.holder.activity, 800);
        ImageScannerActivity.setRefreshing(this.holder.activity, true);
    }
}
