/*
 * Runnable meant for the UI thread that updates the sync preference. With update true it shows the
 * given progress through the activity; with update false it ignores progress and sets the summary
 * to the last sync time.
 */
package com.pelrofen.tsapp;

import com.pelrofen.camscanner.util.DialogHelper;

class SyncProgressUpdater implements Runnable {
	private final boolean update;
	private final int progress;
	private final SyncStateHandler owner;

	SyncProgressUpdater(SyncStateHandler syncStateHandler, boolean b, int i) {
		this.owner = syncStateHandler;
		this.update = b;
		this.progress = i;
	}

	@Override
	public void run()
	{
		if(update)
			owner.activity.updateSyncProgress(progress);
		else
			owner.activity.syncPreference.setSummary(
					DialogHelper.getLastSyncTimeText(owner.activity));
		
	}
}
