/*
 * OCR service callbacks. onProgress marks recognition as running, onText hands the rectangle text
 * to OcrTextRunnable, and onResult records the success flag and clears the running flag before
 * handing the outcome to OcrResultRunnable. Both runnables go through runOnUiThread, so all view
 * work happens on the UI thread.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.ocrapi.OcrListenerStub;
import com.pelrofen.settings.Logger;

class OcrResultListener extends OcrListenerStub {

	OcrResultListener(ImagePageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(long id, boolean success, String text) {
		Logger.debug("ImagePageViewFragment", (new StringBuilder())
				.append("onTaskEnd()  id=").append(id).append(",  success=")
				.append(success).toString());

		// The flags are set before posting, so the UI runnable and the animation-finish listener
		// read the final state.
		fragment.ocrRunning = false;
		fragment.ocrSuccess = success;

		fragment.activity.runOnUiThread(new OcrResultRunnable(this, success, id, text));

	}

	@Override
	public void onProgress(long id) {
		fragment.ocrRunning = true;
		Logger.debug("ImagePageViewFragment", (new StringBuilder())
				.append("onTaskBegin() id=").append(id).append("  thread=")
				.append(Thread.currentThread()).toString());
	}

	@Override
	public void onText(long id, String text) {
		Logger.debug("ImagePageViewFragment", (new StringBuilder())
				.append("onAnimationStart() id=").append(id).toString());
		fragment.activity.runOnUiThread(new OcrTextRunnable(this, text));
	}

	final ImagePageViewFragment fragment;
}
