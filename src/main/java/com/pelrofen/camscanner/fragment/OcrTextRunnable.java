/*
 * On the UI thread, clears message 104, sets OCR loading to false and parses the text into the
 * fragment's rects; if the OCR view exists, it gives the view those rects and starts its
 * animation.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.datastruct.RectArray;
import com.pelrofen.settings.Logger;

class OcrTextRunnable implements Runnable {

	OcrTextRunnable(OcrResultListener listener, String text) {
		this.listener = listener;
		this.text = text;
	}

	@Override
	public void run() {

		ImagePageViewFragment.removeUiMessage(listener.fragment, 104);
		ImagePageViewFragment.setOcrLoading(listener.fragment, false);

		// rects is stored on the fragment even when ocrView is null.
		listener.fragment.rects = new RectArray(text);
		Logger.debug("ImagePageViewFragment", (new StringBuilder())
				.append("rect num:")
				.append(listener.fragment.rects.getCount()).toString());

		if (listener.fragment.ocrView != null) {
			listener.fragment.ocrView.setOcrResult(listener.fragment.rects);
			listener.fragment.ocrView.startOcr();
		}
	}

	final OcrResultListener listener;
	private final String text;
}
