/*
 * Background thread that logs the document id and runs one pass through SyncRunGuard.runOnce for
 * that document, passing the sync manager's task listeners.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncManager;
import com.pelrofen.tsapp.sync.SyncRunGuard;

class UpdateDocImagesThread extends Thread {
	final DocumentFragment fragment;

	UpdateDocImagesThread(DocumentFragment documentFragment) {
		fragment = documentFragment;
	}

	@Override
        public void run() {
		Logger.info("DocumentFragment",
				"onActionReceived updateDocImages start doc id = "
						+ fragment.docId);

		SyncRunGuard.getInstance().runOnce(
				fragment.activity,
				fragment.docId,
				null,
				SyncManager.getInstance(fragment.activity)
						.getTaskListeners());
	}
}
