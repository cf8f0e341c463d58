/*
 * Rebuilds every thumbnail of fragment.docId; DocInfoLoaderCallbacks2 runs it on its own thread
 * when the thumbnail state is 1.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.camscanner.image.ImageUtil;

class ThumbnailUpdateTask implements Runnable {
	final DocInfoLoaderCallbacks2 loader;

	ThumbnailUpdateTask(DocInfoLoaderCallbacks2 loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		ImageUtil.updateOneDocAllThumb(loader.fragment.activity, loader.fragment.docId);
	}
}
