/*
 * Runnable meant for the UI thread that shows a short sync-failed toast, using the base context of
 * the activity held by its SyncStateHandler.
 */
package com.pelrofen.tsapp;

import android.widget.Toast;

import com.pelrofen.camscanner.R;

class SyncFailedToast implements Runnable {
	private final SyncStateHandler owner;
	SyncFailedToast(SyncStateHandler syncStateHandler) {
		this.owner = syncStateHandler;
	}

	@Override
	public void run()
	{
		Toast.makeText(owner.activity.getBaseContext(),
				 R.string.c_common_sync_failed, Toast.LENGTH_SHORT).show();
		
	}
}
