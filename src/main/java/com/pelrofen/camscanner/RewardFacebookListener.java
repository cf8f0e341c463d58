/*
 * Implements callback d for the reward screen. The Bundle variant starts a RewardAsyncTask with
 * the activity's client in the first slot and the other two null. The error variants log or show a
 * toast.
 */
package com.pelrofen.camscanner;

import android.os.Bundle;
import android.widget.Toast;

import com.d.a.a;
import com.d.a.d;
import com.d.a.e;
import com.pelrofen.settings.Logger;

class RewardFacebookListener implements d {
	final RewardActivity activity;

	RewardFacebookListener(RewardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(Bundle values) {
		// Any exception thrown while creating or starting the task is printed and swallowed.
		try {
			RewardAsyncTask task = new RewardAsyncTask(activity, activity.facebookClient, null, null);
			task.execute(new String[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void a() {}

	@Override
	public void a(e error) {
		Logger.error("RewardActivity", "onFacebookError", error);
	}

	@Override
	public void a(a error) {
		// Only code -101 shows the load-failed toast; other codes are ignored silently.
		if (error.a() == -101) {
			Toast.makeText(activity.getApplicationContext(),
					R.string.a_global_msg_load_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
