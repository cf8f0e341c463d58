package com.pelrofen.preference;

import com.pelrofen.tsapp.sync.SyncUtil;

//  Load settings off the main thread.
class CloudStorageLoadTask implements Runnable
{
	// We have this so we can store the loaded values, and then
	// notify the preference that the load has completed.
	final CloudStoragePreference preference;

	// Constructor.
	CloudStorageLoadTask(final CloudStoragePreference out)
	{
		super();
		preference = out;
	}
	
	@Override
	public void run()
	{
		// Both fields are written before the message is sent, so notifyChanged on the handler's
		// thread reads finished values.
		preference.storageSizes = SyncUtil.getStorageInfo(
				preference.getContext());
		preference.percent = SyncUtil.getStorageUsagePercent(
				preference.storageSizes);
		preference.handler.sendEmptyMessage(133);
	}
}
