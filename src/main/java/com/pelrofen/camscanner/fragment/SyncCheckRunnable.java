/*
 * Binds the sync listener to SyncConnector only while cloud storage usage is under 100 percent and
 * the fragment is still attached; at exactly 100.0 nothing is bound.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.tsapp.sync.SyncConnector;
import com.pelrofen.tsapp.sync.SyncUtil;

class SyncCheckRunnable implements Runnable {
	final SynStateSetFragment fragment;

	SyncCheckRunnable(SynStateSetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (SyncUtil.getStorageUsagePercent(SyncUtil.getStorageInfo(fragment.activity)) < 100.0f
		        && fragment.getActivity() != null) {
			SyncConnector.bind(fragment.activity, fragment.syncListener);
		}

	}
}
