package com.pelrofen.camscanner.fragment;

import com.pelrofen.camscanner.thumb.ThumbUtil;

class UpdateThumbTask implements Runnable {
	final DocInfoLoaderCallbacks callbacks;

	UpdateThumbTask(
			DocInfoLoaderCallbacks docInfoLoaderCallbacks) {
		callbacks = docInfoLoaderCallbacks;
	}

	@Override
	public void run() {
		ThumbUtil.updateOneDocAllThumb(callbacks.fragment.activity, callbacks.fragment.docId);
	}
}
