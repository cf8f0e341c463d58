/*
 * Service connection that behaves like IabServiceConnection: the upgrade activity's helper joins
 * BillingUtil's listeners on connect and leaves them on disconnect.
 */
package com.pelrofen.tsapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelrofen.billing.BillingUtil;

class IabServiceConnectionAlt implements ServiceConnection
{
	final AccountUpgradeLocalActivity upgradeActivity;

	IabServiceConnectionAlt(AccountUpgradeLocalActivity activity){
		
		upgradeActivity = activity;
	}
	
	@ Override
	public void onServiceDisconnected(ComponentName name)
	{
		BillingUtil.removeListener(upgradeActivity.activityHelper);
	}

	@ Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// After a disconnect removed the helper, a reconnect adds it again.
		BillingUtil.addListener(upgradeActivity.activityHelper);
	}
}
