/*
 * Shows the short sync-failed toast, which SyncStateListener posts for any result code its switch
 * does not list.
 */
package com.pelrofen.camscanner.fragment;

import android.widget.Toast;

import com.pelrofen.camscanner.R;

class SyncFailedToast implements Runnable {
	final SyncStateListener owner;

	SyncFailedToast(SyncStateListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(owner.fragment.activity, R.string.c_common_sync_failed, Toast.LENGTH_SHORT).show();
	}
}
