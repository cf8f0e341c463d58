/*
 * Background thread that reads the stored account from the default shared preferences and puts the
 * user id queried for it into the upgrade activity's userId field.
 */
package com.pelrofen.tsapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelrofen.tsapp.sync.SyncUtil;

class LoadAccountThread extends Thread
{
	
	final AccountUpgradeLocalActivity upgradeActivity;
	
	LoadAccountThread(AccountUpgradeLocalActivity activity){
		
		upgradeActivity = activity;
	}
	
	public void run()
	{
		Context self = upgradeActivity.getApplicationContext();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(self);
		// With no "Account" key the email is null and is passed to queryUserId as it is.
		String email = settings.getString("Account", null);
		// userId is written from this thread, so code on the UI thread may still see the old value
		// until run finishes.
		upgradeActivity.userId = SyncUtil.queryUserId(upgradeActivity.getApplicationContext(), email);
	}
	
}
