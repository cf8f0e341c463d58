/*
 * Applies one sync update on the UI thread. With showProgress set it shows the given progress
 * value; otherwise it replaces the sync preference summary with text from DialogHelper.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.camscanner.util.DialogHelper;

class SyncStateUpdateRunnable implements Runnable {
	final SyncStateListener owner;
	private final boolean showProgress;
	private final int progress;

	SyncStateUpdateRunnable(SyncStateListener owner, boolean showProgress, int progress) {
		this.owner = owner;
		this.showProgress = showProgress;
		this.progress = progress;
	}

	@Override
	public void run() {
		if (showProgress) {
			owner.fragment.showSyncProgress(progress);
		} else {
			owner.fragment.syncStatePreference.setSummary(DialogHelper.getSyncStateSummary(owner.fragment.activity));
		}
	}
}
