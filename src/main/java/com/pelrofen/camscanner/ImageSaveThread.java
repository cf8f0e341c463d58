/*
 * Worker thread that processes captured bytes away from the caller's thread, sending handler
 * message 20 before and 21 after, and resuming preview only if the activity is not paused.
 */
package com.pelrofen.camscanner;

class ImageSaveThread extends Thread {
	final SonyCaptureActivity activity;
	private byte[] data;

	public ImageSaveThread(SonyCaptureActivity captureActivity, byte[] datas) {
		activity = captureActivity;
		data = datas;
	}

	public void run() {
		activity.handler.sendEmptyMessage(20);
		activity.processData(data);
		if (activity.paused == false)
			activity.resumePreview();
		activity.handler.sendEmptyMessage(21);
	}
}
