/*
 * Receives sync callbacks for SynStateSetFragment and turns them into UI work. Progress updates go
 * through updateProgress, and each success result code leads to one of three outcomes: a toast, no
 * action, or a logout that clears the saved password, turns KEY_SYNC off and opens LoginActivity.
 */
package com.pelrofen.camscanner.fragment;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.pelrofen.tsapp.LoginActivity;
import com.pelrofen.tsapp.SyncListener;
import com.pelrofen.tsapp.SyncResult;

class SyncStateListener implements SyncListener {
	final SynStateSetFragment fragment;

	SyncStateListener(SynStateSetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgress(int local_size) {
		updateProgress(false, -1);
	}

	@Override
	public void onSuccess(SyncResult result) {
		updateProgress(false, 101);
		switch (result.resolveResultCode()) {
		case 200:
			fragment.activity.runOnUiThread(new SyncCompleteToast(this));
			break;
		case -400:
		case -300:
			// ignore
			break;
		case -104:
			fragment.activity.runOnUiThread(new DbFullToast(this));
			break;
		case -103:
		case -102:
		case -101:
			fragment.activity.runOnUiThread(new NetworkErrorToast(this));
			break;
		case -302:
		case -301:
		case 206:
			PreferenceManager.getDefaultSharedPreferences(fragment.activity).edit().putString("Password", null)
			        .putBoolean("KEY_SYNC", false).commit();
			Intent it = new Intent(fragment.activity, LoginActivity.class);
			it.setAction("com.pelrofen.camcard.LOGIN_SYNC");
			fragment.startActivity(it);
			break;
		default:
			fragment.activity.runOnUiThread(new SyncFailedToast(this));
			break;
		}
	}

	@Override
	public void onFailure(SyncResult sRet) {
		// Example: progress 42 shows 42, while progress 100 or more shows 100 and then refreshes
		// the summary.
		if ((int) sRet.getProgress() < 100) {
			updateProgress(true, (int) sRet.getProgress());
		} else {
			updateProgress(true, 100);
			updateProgress(false, 101);
		}
	}

	/**
	 * Nothing is posted while syncStatePreference is null. A true first argument makes
	 * SyncStateUpdateRunnable show the progress, and false makes it refresh the summary text.
	 */
	void updateProgress(boolean isFinished, int progress) {
		if (fragment.syncStatePreference != null) {
			fragment.activity.runOnUiThread(new SyncStateUpdateRunnable(this, isFinished, progress));
		}

	}
}
