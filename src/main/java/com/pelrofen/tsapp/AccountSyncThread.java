/*
 * Background thread that, only when built with syncEnabled false, asks SyncUtil to refresh VIP
 * status using the owning activity's application context.
 */
package com.pelrofen.tsapp;

import com.pelrofen.tsapp.sync.SyncUtil;

class AccountSyncThread extends Thread {
	private final boolean syncEnabled;

	final AccountUpgradeLocalActivity activity;

	AccountSyncThread(final AccountUpgradeLocalActivity ownerActivity,
			boolean syncEnabled) {
		this.activity = ownerActivity;
		this.syncEnabled = syncEnabled;
	}

	public void run() {
		if (!syncEnabled) {
			SyncUtil.refreshVipStatus(activity.getApplicationContext());
		}
	}
}
