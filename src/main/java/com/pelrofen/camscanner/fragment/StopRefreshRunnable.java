/*
 * Ends the pull-to-refresh animation; RefreshListener posts it with a one-second delay.
 */
package com.pelrofen.camscanner.fragment;

class StopRefreshRunnable implements Runnable {
	final RefreshListener owner;

	StopRefreshRunnable(RefreshListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.fragment.refreshView.onRefreshComplete();
	}
}
