/*
 * Runnable meant for the UI thread that shows a short db_full toast, using the base context of the
 * activity held by its SyncStateHandler.
 */
package com.pelrofen.tsapp;

import android.widget.Toast;

import com.pelrofen.camscanner.R;

class DbFullToast implements Runnable {
	private final SyncStateHandler owner;
	DbFullToast(SyncStateHandler syncStateHandler) {
		this.owner = syncStateHandler;
	}

	@Override
	public void run()
	{
		Toast.makeText(owner.activity.getBaseContext(),
				 R.string.db_full, Toast.LENGTH_SHORT).show();
		
	}
}
