/*
 * Shows the long sync-complete toast, which SyncStateListener posts to the UI thread when the
 * result code is 200.
 */
package com.pelrofen.camscanner.fragment;

import android.widget.Toast;

import com.pelrofen.camscanner.R;

class SyncCompleteToast implements Runnable {
	final SyncStateListener owner;

	SyncCompleteToast(SyncStateListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(owner.fragment.activity, R.string.a_label_sync_complete, Toast.LENGTH_LONG).show();
	}
}
