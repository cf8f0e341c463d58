/*
 * Background thread that starts a manual sync action. If the open document's JPG images are not
 * all complete, it logs this and calls SyncRunGuard's runOnce for that document with the sync
 * manager's task listeners.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncManager;
import com.pelrofen.tsapp.sync.SyncRunGuard;
import com.pelrofen.tsapp.sync.SyncUtil;

class DocumentSyncThread extends Thread {
	final DocumentHost parent;

	@Override
	public void run() {
		SyncUtil.startSyncAction(this.parent.fragment.activity, "com.pelrofen.camscanner_SYNC_MANUNAL");
		if(!SyncUtil.isDocImageJpgComplete(this.parent.fragment.activity, this.parent.fragment.docId)) {
			Logger.log("DocumentFragment", "updateDocImages start doc id = " + this.parent.fragment.docId);
			SyncRunGuard.getInstance().runOnce(this.parent.fragment.activity, this.parent.fragment.docId, null, SyncManager.getInstance(this.parent.fragment.activity).getTaskListeners());
		}

	}

	DocumentSyncThread(DocumentHost parent) {
		this.parent = parent;
	}
}
