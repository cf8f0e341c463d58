/*
 * Named worker thread that refreshes VIP status, records whether the account is logged in, and
 * then posts a UI refresh. The refresh is posted even if the first two steps throw.
 */
package com.pelrofen.tsapp;

import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.tsapp.sync.SyncUtil;

class SyncSettingThread extends Thread {
	final SyncSettingActivity activity;
	SyncSettingThread(SyncSettingActivity activity2, String string) {
		super(string);
		this.activity = activity2;
	}

	@Override
	public void run()
	{
		try
		{
			SyncUtil.refreshVipStatus(activity.getApplicationContext());
			// Logged-in state is read after the VIP refresh, so it reflects that call's outcome.
			ScannerApplication.setLoggedIn(SyncUtil.isAccountLoggedIn(activity));
		} catch (Exception e)
		{

		}
		// 刷新UI
		activity.runOnUiThread(new SyncSettingRefreshTask(this));
	}
}
