package com.pelrofen.tsapp;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Starts the plugin purchase from the activity captured at construction, not from the upgrade
 * activity. Any dialog button does this.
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
		upgradeActivity.launchPluginPurchase(dialogActivity);
	}
}
