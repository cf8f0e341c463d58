package com.pelrofen.camscanner;

import com.pelrofen.camscanner.service.ScanProgressCallbackStub;

class CaptureServiceCallback extends ScanProgressCallbackStub {
    final CaptureActivity activity;

    CaptureServiceCallback(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageComplete(long docId, int page, int result) {
        activity.handler.obtainMessage(6, result, page).sendToTarget();
    }

    @Override
    public void onError(long docId, int ret) {
        activity.handler.obtainMessage(6, ret, 0).sendToTarget();
    }

    @Override
    public void onProgress(long docId, int progress) {
        activity.handler.obtainMessage(6, progress, 0).sendToTarget();
    }
}
