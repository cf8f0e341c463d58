/*
 * Keeps the upgrade activity's helper registered with BillingUtil only while the billing service
 * is bound: connecting adds it as a listener and disconnecting removes it.
 */
package com.pelrofen.tsapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelrofen.billing.BillingUtil;

class IabServiceConnection implements ServiceConnection
{
	final AccountUpgradeLocalActivity upgradeActivity;

	IabServiceConnection(AccountUpgradeLocalActivity activity){
		
		upgradeActivity = activity;
	}
	
	@ Override
	public void onServiceDisconnected(ComponentName name)
	{
		// Removing it on disconnect stops billing events from reaching the helper after the
		// service is gone.
		BillingUtil.removeListener(upgradeActivity.activityHelper);
	}

	@ Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		BillingUtil.addListener(upgradeActivity.activityHelper);
	}
}
