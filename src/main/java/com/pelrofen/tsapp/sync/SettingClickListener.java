/*
 * Dialog button handler that shows the logout-and-clean dialog for its activity, passing on the
 * enabled flag given at construction unchanged.
 */
package com.pelrofen.tsapp.sync;

import android.app.Activity;
import android.content.DialogInterface;

class SettingClickListener implements DialogInterface.OnClickListener
{
	private final Activity activity;
	private final boolean enabled;

	SettingClickListener(Activity activity, boolean enabled)
	{
		this.activity = activity;
		this.enabled = enabled;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		SyncUtil.showLogoutCleanDialog(activity, enabled);
	}

}
