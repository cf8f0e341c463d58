/*
 * Forwards scan progress, page completion and error callbacks to the Sony capture activity's
 * handler, each posted as message 6 with the callback's values in arg1 and arg2.
 */
package com.pelrofen.camscanner;

import com.pelrofen.camscanner.service.ScanProgressCallbackStub;

class ActivityCallback extends ScanProgressCallbackStub {
	final SonyCaptureActivity activity;

	ActivityCallback(SonyCaptureActivity captureActivity) {
		activity = captureActivity;
	}

	@Override
	public void onError(long l, int i) {
		activity.handler.obtainMessage(6, i, 0).sendToTarget();

	}

	@Override
	public void onPageComplete(long l, int i, int j) {
		// Order differs from the other callbacks: the third parameter becomes arg1 and the second
		// becomes arg2.
		activity.handler.obtainMessage(6, j, i).sendToTarget();
	}

	@Override
	public void onProgress(long l, int i) {
		activity.handler.obtainMessage(6, i, 0).sendToTarget();
	}
}
