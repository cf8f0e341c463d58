/*
 * Scan callback whose progress and page-complete methods do nothing. onError posts handler message
 * 1005 with the zero-based page index as arg1 and the image id as its object. The index is
 * getPageNumber minus 1, so page 1 gives 0.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.camscanner.service.ScanProgressCallbackStub;
import com.pelrofen.settings.Logger;

class ScanProgressListener extends ScanProgressCallbackStub {

	ScanProgressListener(ImagePageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgress(long image_id, int progress) {
	}

	@Override
	public void onPageComplete(long image_id, int step, int subStep) {
	}

	@Override
	public void onError(long image_id, int iError) {
		Logger.info("ImagePageViewFragment", (new StringBuilder())
				.append("onEndImage image_id ").append(image_id).toString());

		int index = DocHelper.getPageNumber(fragment.activity,
				image_id) - 1;

		fragment.handler.sendMessage(fragment.handler.obtainMessage(
				1005, index, 0, Long
						.valueOf(image_id)));
	}

	final ImagePageViewFragment fragment;
}
