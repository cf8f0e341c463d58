/*
 * Loads OCR results off the UI thread, then sends handler message 1004 once loading returns.
 */
package com.pelrofen.camscanner.fragment;

class OcrLoadThread extends Thread {

	OcrLoadThread(ImagePageViewFragment fragment, String threadName) {
		super(threadName);
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadOcrResult();
		fragment.handler.sendEmptyMessage(1004);
	}

	final ImagePageViewFragment fragment;
}
