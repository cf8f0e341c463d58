package com.pelrofen.tsapp;

import com.pelrofen.camscanner.util.DialogHelper;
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
			DialogHelper.setAccountLoggedIn(activity, SyncUtil.isAccountLoggedIn(activity));
		} catch (Exception e)
		{

		}
		// 刷新UI
		activity.runOnUiThread(new SyncSettingRefreshTask(this));
	}
}
