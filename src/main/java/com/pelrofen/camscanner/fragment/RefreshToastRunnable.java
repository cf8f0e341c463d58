/*
 * Runs on the UI thread after CollaborateRefreshThread's sync returns and shows the long
 * refresh-complete toast on the fragment's activity.
 */
package com.pelrofen.camscanner.fragment;

import android.widget.Toast;

import com.pelrofen.camscanner.R;

class RefreshToastRunnable implements Runnable {
	final CollaborateRefreshThread owner;

	RefreshToastRunnable(CollaborateRefreshThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(owner.owner.fragment.activity, R.string.a_msg_collaborate_refresh_complete, Toast.LENGTH_LONG).show();
	}
}
