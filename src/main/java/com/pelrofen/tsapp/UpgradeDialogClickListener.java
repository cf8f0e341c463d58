/*
 * Dialog button handler that starts the upgrade activity's purchase flow, whichever button it is
 * attached to.
 */
package com.pelrofen.tsapp;

import android.content.DialogInterface;

class UpgradeDialogClickListener implements
DialogInterface.OnClickListener {
final AccountUpgradeLocalActivity upgradeActivity;
	
	UpgradeDialogClickListener(AccountUpgradeLocalActivity activity){
					
		upgradeActivity = activity;
	}
	
	public void onClick(DialogInterface dialog, int whichButton) {
		upgradeActivity.startPurchaseFlow();
		
	}
}
