/*
 * Dialog button handler that starts a LogoutAccountTask for its activity, with true as the third
 * constructor argument and true passed to execute; ManualSyncClickListener differs only in that
 * third argument.
 */
package com.pelrofen.tsapp.sync;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelrofen.tsapp.LogoutAccountTask;

class ForceSyncClickListener implements DialogInterface.OnClickListener
{
	private final Activity activity;
	private final boolean manual;

	ForceSyncClickListener(Activity activity, boolean manual)
	{
		this.activity = activity;
		this.manual = manual;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		new LogoutAccountTask(activity, manual, true).execute(true);
	}

}
