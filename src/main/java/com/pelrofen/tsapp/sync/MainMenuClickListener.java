/*
 * Dialog button handler that opens MainMenuActivity and then finishes the context it was built
 * with. That context must therefore be an Activity, or the cast fails.
 */
package com.pelrofen.tsapp.sync;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelrofen.camscanner.MainMenuActivity;

class MainMenuClickListener implements DialogInterface.OnClickListener
{
	private final Context context;

	MainMenuClickListener(Context context)
	{
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		context.startActivity(new Intent(context, MainMenuActivity.class));
		((Activity) context).finish();
	}

}
