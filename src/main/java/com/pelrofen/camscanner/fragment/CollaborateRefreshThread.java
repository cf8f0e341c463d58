/*
 * Runs a collaborate sync for the fragment's token on this thread, then posts a completion toast
 * to the UI thread once runSync returns.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.tsapp.collaborate.CollaborateSyncWorker;

class CollaborateRefreshThread extends Thread {
	final RefreshListener owner;

	CollaborateRefreshThread(RefreshListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		new CollaborateSyncWorker(owner.fragment.activity, 2, owner.fragment.collaborateToken).runSync();
		owner.fragment.activity.runOnUiThread(new RefreshToastRunnable(this));
	}
}
