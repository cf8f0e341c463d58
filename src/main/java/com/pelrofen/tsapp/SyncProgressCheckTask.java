/*
 * Binds the activity's sync listener to SyncConnector, but only while storage usage is below 100
 * percent and the activity is not finishing.
 */
package com.pelrofen.tsapp;

import com.pelrofen.tsapp.sync.SyncConnector;
import com.pelrofen.tsapp.sync.SyncUtil;

class SyncProgressCheckTask implements Runnable {
	final SyncStateActivity activity;
	SyncProgressCheckTask(SyncStateActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public void run()
	{
		if((SyncUtil.getStorageUsagePercent(SyncUtil.getStorageInfo(activity)))<100.0F && !activity.isFinishing())
		SyncConnector.bind(activity, activity.syncListener);
		
	}
}
