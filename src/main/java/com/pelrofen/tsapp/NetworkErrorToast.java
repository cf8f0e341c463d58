/*
 * Runnable meant for the UI thread that shows a short network-error toast, using the base context
 * of the activity held by its SyncStateHandler.
 */
package com.pelrofen.tsapp;

import android.widget.Toast;

import com.pelrofen.camscanner.R;

class NetworkErrorToast implements Runnable {
	private final SyncStateHandler owner;
	NetworkErrorToast(SyncStateHandler syncStateHandler) {
		this.owner = syncStateHandler;
	}

	@Override
	public void run()
	{
		Toast.makeText(owner.activity.getBaseContext(),
				R.string.c_global_toast_network_error, Toast.LENGTH_SHORT).show();
		
	}
}
