/*
 * Forwards sync progress as handler message 1002 carrying a PageTaskInfo. It does this for any
 * event with a positive document id, or for the image whose id matches the fragment's page URI.
 */
package com.pelrofen.camscanner.fragment;

import android.content.ContentUris;
import android.os.Message;

import com.pelrofen.tsapp.SyncProgressListener;

class PageSyncListener implements SyncProgressListener {

	PageSyncListener(ImagePageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgress(long imageId, long docId, long total, int progress,
			boolean isMain) {
		if ((docId > 0L)
				|| ((fragment.pageUri != null) && (imageId == ContentUris
						.parseId(fragment.pageUri)))) {
			PageTaskInfo pti = new PageTaskInfo(docId, imageId, isMain,
					progress);
			fragment.handler.sendMessage(Message.obtain(fragment.handler,
					1002, pti));
		}
	}

	final ImagePageViewFragment fragment;
}
