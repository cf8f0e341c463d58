package com.pelrofen.preference;

import com.pelrofen.tsapp.sync.SyncUtil;

//  Load settings off the main thread.
class FontColorLoadTask implements Runnable
{
	// We have this so we can store the loaded value, and then
	// notify the preference that the load has completed.
	final ChangeFontColorPreference preference;
	
	// The message sent to the preference's handler when the load is done.
	private final int messageWhat;
	
	// Constructor.  Takes in the message ID to send when loading is done.
	FontColorLoadTask(final ChangeFontColorPreference out, final int messageId)
	{
		super();
		preference = out;
		messageWhat = messageId;
	}
	
	@Override
	public void run()
	{
		// The value is stored before the message is sent, so the refresh on the handler's thread
		// sees it. messageWhat must be 133, or FontColorHandlerCallback ignores it.
		preference.percent = SyncUtil.getStorageUsagePercent(
				SyncUtil.getStorageInfo(preference.getContext()));
		preference.handler.sendEmptyMessage(messageWhat);
	}
}
