/*
 * Calls refreshAccountInfo on the UI thread; any exception it throws is dropped.
 */
package com.pelrofen.camscanner.fragment;

class SyncAccountRefreshRunnable implements Runnable {
	final SyncAccountLoginThread owner;

	SyncAccountRefreshRunnable(SyncAccountLoginThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.fragment.refreshAccountInfo();
		} catch (Exception e) {
		}
	}
}
