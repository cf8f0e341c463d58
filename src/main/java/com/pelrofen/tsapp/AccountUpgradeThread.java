/*
 * Runs SyncUtil.refreshVipStatus on its own thread, passing the application context taken from the
 * activity it was built with.
 */
package com.pelrofen.tsapp;

import com.pelrofen.tsapp.sync.SyncUtil;

class AccountUpgradeThread extends Thread {
	private final AccountUpgradeLocalActivity activity;
	AccountUpgradeThread(AccountUpgradeLocalActivity accountUpgradeActivity) {
		this.activity = accountUpgradeActivity;
	}

	@Override
	public void run()
	{
		SyncUtil.refreshVipStatus(activity.getApplicationContext());
	}
}
