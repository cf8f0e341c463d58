/*
 * Reacts to sync progress for the document that DocumentFragment shows. Each report is logged. A
 * delete of the whole document closes the activity, and any other relevant change reaches the
 * fragment's handler as message 106 carrying a PageTaskInfo.
 */
package com.pelrofen.camscanner.fragment;

import android.os.Message;

import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.SyncProgressListener;

class DocumentContentChangeListener implements SyncProgressListener {
	final DocumentFragment fragment;

	@Override
	public void onProgress(long docId, long imageId, long tagId, int syncAction, boolean jpgChange) {
		Logger.d("DocumentFragment", "contentChange docId=" + docId + " mDocId " + this.fragment.docId + " tagId = " + tagId);
		Logger.d("DocumentFragment", "contentChange jpgChange = " + jpgChange + " syncAction = " + syncAction);
		Logger.d("DocumentFragment", "contentChange imageId=" + imageId + " mCurrentPosition = " + this.fragment.currentPosition);
		// && binds tighter than ||, so any positive imageId passes even when it belongs to another
		// document. A docId only counts when it is positive and equal to the fragment's.
		if(imageId > 0L || docId > 0L && docId == this.fragment.docId) {
			Logger.d("DocumentFragment", "contentChange do Change");
			if(syncAction == 2 && imageId == -1L && tagId == -1L) {
				Logger.d("DocumentFragment", "contentChange do Change Delete doc back");
				this.fragment.activity.finish();
			} else {
				PageTaskInfo taskInfo = new PageTaskInfo(docId, imageId, jpgChange, syncAction);
				this.fragment.handler.sendMessage(Message.obtain(this.fragment.handler, 106, taskInfo));
			}
		}

	}

	DocumentContentChangeListener(DocumentFragment fragment) {
		this.fragment = fragment;
	}
}
