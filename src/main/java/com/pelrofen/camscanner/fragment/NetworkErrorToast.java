/*
 * Shows the short network-error toast, which SyncStateListener posts to the UI thread for result
 * codes -101 through -103.
 */
package com.pelrofen.camscanner.fragment;

import android.widget.Toast;

import com.pelrofen.camscanner.R;

class NetworkErrorToast implements Runnable {
	final SyncStateListener owner;

	NetworkErrorToast(SyncStateListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(owner.fragment.activity, R.string.c_global_toast_network_error, Toast.LENGTH_SHORT).show();
	}
}
