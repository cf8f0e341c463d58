/*
 * Turns sync callbacks into UI work for the sync state screen. Progress and failure callbacks
 * update the sync preference through SyncProgressUpdater. Success results are mapped by code to a
 * toast, to silence, or to clearing stored credentials and opening the login screen. All UI
 * changes are posted with runOnUiThread because the callbacks may arrive on another thread.
 */
package com.pelrofen.tsapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

class SyncStateHandler implements SyncListener {
	final SyncStateActivity activity;
	
	SyncStateHandler(SyncStateActivity syncStateActivity) {
		this.activity = syncStateActivity;
	}

	@Override
	public void onProgress(int percent)
	{
		// The percent is ignored: update false makes the updater show the last sync time instead
		// of a number.
		updateProgressDialog(false,-1);

	}

	@Override
	public void onSuccess(SyncResult syncResult)
	{
		updateProgressDialog(false, 101);		
		// Negative -101 to -103 show the network toast, 200 the completion toast, -104 the storage
		// toast, and -300 and -400 show nothing; any code not listed falls to the failure toast.
		switch(syncResult.resolveResultCode())
		{
		case -101:
		case -102:
		case -103:
			activity.runOnUiThread(new NetworkErrorToast(this));
			break;

		case 200:
			activity.runOnUiThread(new SyncCompleteToast(this));
			break;

		case -104:
			activity.runOnUiThread(new DbFullToast(this));
			break;	
		case -400:
		case -300:
			break;
		case 206:
		case -301:
		case -302:
			// For 206, -301 and -302 the saved password is cleared and KEY_SYNC is turned off
			// before the login screen opens.
			SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			Editor edit = preferenceManager.edit().putString("Password", null).putBoolean("KEY_SYNC", false);
			edit.commit();
			Intent intent = new Intent(activity.getBaseContext(),LoginActivity.class);
			intent.setAction("com.pelrofen.camcard.LOGIN_SYNC");
			activity.startActivity(intent);
		
		
			break;
		default:
			activity.runOnUiThread(new SyncFailedToast(this));
		break;
		}		
	}

	@Override
	public void onFailure(SyncResult syncResult)
	{
		// Progress is truncated, so 42.9 shows as 42; at 100 or more it shows 100 and then
		// switches the summary to the last sync time.
		if((int)syncResult.getProgress()<100)
			updateProgressDialog(true, (int)syncResult.getProgress());
		else
		{
			updateProgressDialog(true, 100);
			updateProgressDialog(false, 101);
		}
	}
	
	/**
	 * Does nothing while the activity has no syncPreference, because the updater writes to it.
	 */
	void updateProgressDialog(boolean update,int progress)
	{
		if(activity.syncPreference!=null)
		{
			activity.runOnUiThread(new SyncProgressUpdater(this, update,
					progress));
		}
	}
}
