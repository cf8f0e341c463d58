/*
 * Through the holder's activity, schedules a refresh with a delay argument of 800, then sets
 * refreshing to true.
 */
package com.pelrofen.camscanner;

class ImageScannerDelayedTask implements Runnable {
    final ImageScannerHolder holder;

    ImageScannerDelayedTask(ImageScannerHolder holder) {
        this.holder = holder;
    }

    public void run() {
        this.holder.activity.scheduleRefresh(800);
        this.holder.activity.setRefreshing(true);
    }
}
