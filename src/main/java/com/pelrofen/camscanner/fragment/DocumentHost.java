package com.pelrofen.camscanner.fragment;

import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.view.PullToSyncListener;
import com.pelrofen.view.PullToSyncView;

/**
 * Pull to sync on a document: signed in, the sync starts for it; otherwise the login is offered.
 */
class DocumentHost implements PullToSyncListener {
	final DocumentFragment fragment;

	DocumentHost(DocumentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullSync(PullToSyncView view) {
		if (SyncUtil.isAccountLoggedIn(fragment.activity)) {
			new DocumentSyncThread(this).start();
		} else {
			fragment.showDialog(DocumentFragment.DIALOG_LOGIN);
		}
		view.resetHeaderView();
		view.post(new DocumentRefreshRunnable(this));
	}
}
