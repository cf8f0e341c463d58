/*
 * Carries an enabled flag so that ImagePageViewFragment.updateOcrState is applied on whichever
 * thread runs this runnable.
 */
package com.pelrofen.camscanner.fragment;

class OcrStateRunnable implements Runnable {

	OcrStateRunnable(ImagePageViewFragment fragment, boolean ocrState) {
		this.fragment = fragment;
		this.enabled = ocrState;
	}

	@Override
	public void run() {
		ImagePageViewFragment.updateOcrState(fragment, enabled);
	}

	final ImagePageViewFragment fragment;
	private final boolean enabled;
}
