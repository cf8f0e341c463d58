/*
 * Runs initAccountInfo on the settings activity reached through its owning SyncSettingThread; any
 * exception is dropped.
 */
package com.pelrofen.tsapp;

class SyncSettingRefreshTask implements Runnable {
	private final SyncSettingThread owner;
	SyncSettingRefreshTask(SyncSettingThread syncSettingThread) {
		this.owner = syncSettingThread;
	}

	@Override
	public void run()
	{
		try
		{
			owner.activity.initAccountInfo();
		} catch (Exception e)
		{
		}
	}
}
