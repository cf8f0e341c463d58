/*
 * Runnable meant for the UI thread that shows a long sync-complete toast, using the base context
 * of the activity held by its SyncStateHandler.
 */
package com.pelrofen.tsapp;

import android.widget.Toast;

import com.pelrofen.camscanner.R;

class SyncCompleteToast implements Runnable {
	final SyncStateHandler owner;
	SyncCompleteToast(SyncStateHandler syncStateHandler) {
		this.owner = syncStateHandler;
	}

	@Override
	public void run()
	{
		Toast.makeText(owner.activity.getBaseContext(),
				 R.string.a_label_sync_complete, Toast.LENGTH_LONG).show();
		
	}
}
