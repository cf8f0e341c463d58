package com.pelrofen.camscanner;

class CaptureDecodeThread extends Thread {
    final CaptureActivity activity;
    private byte[] frameData;

    public CaptureDecodeThread(CaptureActivity activity, byte[] frame) {
        this.activity = activity;
        frameData = frame;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(20);
        activity.decodeRawData(frameData);
        if (!activity.scanDone)
            activity.onScanFinished();
        activity.handler.sendEmptyMessage(21);
    }
}
