package com.pelrofen.camscanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelrofen.settings.Logger;

/**
 * A broadcast receiver which monitors the internal storage state.
 *
 */
public class InternalStorageStateReceiver extends BroadcastReceiver
{
	/**
	 * Holds the two storage actions this receiver handles. getIntentFilter returns this same
	 * instance, so registering with it limits delivery to these actions.
	 */
	private IntentFilter intentFilter;
	
	/** Creates a new <code>InternalStorageStateReceiver</code> instance. */
	public InternalStorageStateReceiver()
	{
		intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.DEVICE_STORAGE_LOW");
		intentFilter.addAction("android.intent.action.DEVICE_STORAGE_OK");
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.info("InternalStorageStateReceiver", intent.getAction());
		
		handleStorageEvent(context, intent);
	}
	
	/**
	 * Returns the underlying IntentFilter instance matching internal storage events.
	 * 
	 * @return the underlying IntentFilter instance
	 */
	public IntentFilter getIntentFilter()
	{
		return intentFilter;
	}
	
	private void handleStorageEvent(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		// Low storage and storage OK both just refresh the logger's storage state. Any other
		// action is logged in onReceive and then ignored.
		if(action.equals("android.intent.action.DEVICE_STORAGE_LOW"))
		{
			Logger.updateStorageState(context);
		}
		else if(action.equals("android.intent.action.DEVICE_STORAGE_OK"))
		{
			Logger.updateStorageState(context);
		}
	}

}
