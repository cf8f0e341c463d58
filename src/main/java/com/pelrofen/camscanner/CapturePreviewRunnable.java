package com.pelrofen.camscanner;

import android.graphics.Bitmap;

/** Shows the small picture of the page just taken and plays the capture animation. */
class CapturePreviewRunnable implements Runnable {
	final CaptureActivity activity;
	final Bitmap thumb;

	CapturePreviewRunnable(CaptureActivity activity, Bitmap thumb) {
		this.activity = activity;
		this.thumb = thumb;
	}

	public void run() {
		activity.showPreview = thumb != null;
		activity.previewView.setImageBitmap(thumb);
		new CaptureAnimationTask(activity).run();
	}
}
