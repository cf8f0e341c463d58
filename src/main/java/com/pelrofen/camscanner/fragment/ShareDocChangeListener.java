/*
 * Filters sync progress events for the open document. A document-delete event closes the activity,
 * and any other matching change is posted to fragment.handler as message 106 carrying a
 * PageTaskInfo.
 */
package com.pelrofen.camscanner.fragment;

import android.os.Message;

import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.SyncProgressListener;

class ShareDocChangeListener implements SyncProgressListener {
	final ShareDocFragment fragment;

	ShareDocChangeListener(ShareDocFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgress(long doc_id, long page_id, long mTagId, int syncActionType, boolean jpgchanged) {
		Logger.debug("ShareDocFragment", "contentChange docId=" + doc_id + " mDocId " + fragment.docId + " tagId = " + mTagId);
		Logger.debug("ShareDocFragment", "contentChange jpgChange = " + jpgchanged + " syncAction = " + syncActionType);
		Logger.debug("ShareDocFragment", "contentChange imageId=" + page_id + " mCurrentPosition = " + fragment.currentPosition);
		// Any positive page id passes, even when doc_id belongs to another document, while a
		// doc-only event needs doc_id equal to fragment.docId. Example: with docId 5, doc_id 7 and
		// page_id 12 passes, but doc_id 7 with page_id -1 does not.
		if (page_id > 0 || (doc_id > 0 && doc_id == fragment.docId)) {
			Logger.debug("ShareDocFragment", "contentChange do Change");
			if (syncActionType == 2 && page_id == -1 && mTagId == -1) {// 删除文档事件
				Logger.debug("ShareDocFragment", "contentChange do Change Delete doc back");
				fragment.activity.finish();
			} else {
				PageTaskInfo info = new PageTaskInfo(doc_id, page_id, jpgchanged, syncActionType);
				Message message = Message.obtain(fragment.handler, 106, info);
				fragment.handler.sendMessage(message);
			}
		}
	}
}
