/*
 * Shows the short database-full toast, which SyncStateListener posts to the UI thread for result
 * code -104.
 */
package com.pelrofen.camscanner.fragment;

import android.widget.Toast;

import com.pelrofen.camscanner.R;

class DbFullToast implements Runnable {
	final SyncStateListener owner;

	DbFullToast(SyncStateListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(owner.fragment.activity, R.string.db_full, Toast.LENGTH_SHORT).show();
	}
}
