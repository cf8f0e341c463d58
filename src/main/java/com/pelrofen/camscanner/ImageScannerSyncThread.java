package com.pelrofen.camscanner;

class ImageScannerSyncThread extends Thread {
    final ImageScannerActivity activity;

    ImageScannerSyncThread(ImageScannerActivity activity, String threadName) {
        super(threadName);
        this.activity = activity;
    }

    /**
     * Builds the doc thumbnail from its page, then checks the file. onThumbReady runs on this
     * thread; failure sends MSG_THUMB_FAILED.
     */
    public void run() {
        com.pelrofen.tsapp.sync.SyncUtil.createDocThumbFromPage(this.activity, this.activity.docId, this.activity.thumbPath);
        if(com.pelrofen.settings.Logger.isFileExists(this.activity.thumbPath)) {
            this.activity.onThumbReady();
        }else {
            this.activity.handler.sendEmptyMessage(ImageScannerActivity.MSG_THUMB_FAILED);
        }
    }
}
