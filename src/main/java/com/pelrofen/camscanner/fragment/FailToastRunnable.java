/*
 * Shows a long failure toast with the application context, reached through the owning task's
 * fragment activity; run it on the UI thread.
 */
package com.pelrofen.camscanner.fragment;

import android.widget.Toast;

import com.pelrofen.camscanner.R;

class FailToastRunnable implements Runnable {

	FailToastRunnable(FaxChargeTask fragment) {
		this.owner = fragment;
	}

	@Override
	public void run() {
		Toast.makeText(owner.fragment.activity.getApplicationContext(),
				R.string.a_global_msg_fail, Toast.LENGTH_LONG).show();
	}

	final FaxChargeTask owner;
}
