/*
 * Runs OCR preparation for one image and document off the UI thread. It posts OcrStartRunnable
 * before the work and OcrFinishRunnable with the integer result after it, so message 102 is set
 * and then cleared around the work.
 */
package com.pelrofen.camscanner.fragment;

class OcrTaskThread extends Thread {

	OcrTaskThread(ImagePageViewFragment fragment, String threadName,
			long imageId, long docId) {
		super(threadName);
		this.fragment = fragment;
		this.imageId = imageId;
		this.docId = docId;
	}

	@Override
	public void run() {
		fragment.activity.runOnUiThread(new OcrStartRunnable(this));

		final int ocrResult = ImagePageViewFragment.prepareOcr(fragment, imageId,
				docId);

		fragment.activity.runOnUiThread(new OcrFinishRunnable(this,
				ocrResult, docId, imageId));
	}

	final ImagePageViewFragment fragment;
	private final long imageId;
	private final long docId;
}
