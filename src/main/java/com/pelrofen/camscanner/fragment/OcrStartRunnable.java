/*
 * Posts UI message 102 for the fragment when an OCR task starts; OcrFinishRunnable removes the
 * same message.
 */
package com.pelrofen.camscanner.fragment;

class OcrStartRunnable implements Runnable {

	OcrStartRunnable(OcrTaskThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		ImagePageViewFragment.sendUiMessage(thread.fragment, 102);
	}

	final OcrTaskThread thread;
}
