package com.pelrofen.tsapp;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The update dialog's "buy directly": buys through the installed plugin from the activity captured
 * at construction, not from the upgrade activity.
 */
class PurchaseDialogClickListener implements
DialogInterface.OnClickListener {
final AccountUpgradeLocalActivity upgradeActivity;
private final Activity dialogActivity;
	
	PurchaseDialogClickListener(AccountUpgradeLocalActivity activity, final Activity dialogActivity){
					
		upgradeActivity = activity;
		this.dialogActivity = dialogActivity;
	}
	
	public void onClick(DialogInterface dialog, int whichButton) {
		upgradeActivity.launchIapApp(dialogActivity);
	}
}
