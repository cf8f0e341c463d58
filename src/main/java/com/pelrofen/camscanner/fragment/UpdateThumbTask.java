/*
 * Runnable that calls ImageUtil.updateOneDocAllThumb for the fragment's activity and document id;
 * DocInfoLoaderCallbacks starts it on its own thread when the thumb state is 1.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.camscanner.image.ImageUtil;

class UpdateThumbTask implements Runnable {
	final DocInfoLoaderCallbacks callbacks;

	UpdateThumbTask(
			DocInfoLoaderCallbacks docInfoLoaderCallbacks) {
		callbacks = docInfoLoaderCallbacks;
	}

	@Override
	public void run() {
		ImageUtil.updateOneDocAllThumb(callbacks.fragment.activity, callbacks.fragment.docId);
	}
}
