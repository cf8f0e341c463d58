/*
 * Dialog button handler that starts a LogoutAccountTask with false as its third constructor
 * argument and executes it with true; the manual flag is passed through unchanged.
 */
package com.pelrofen.tsapp.sync;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelrofen.tsapp.LogoutAccountTask;

class ManualSyncClickListener implements DialogInterface.OnClickListener
{
	private final Activity activity;
	private final boolean manual;

	ManualSyncClickListener(Activity activity, boolean manual)
	{
		this.activity = activity;
		this.manual = manual;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		new LogoutAccountTask(activity, manual, false).execute(true);
	}

}
