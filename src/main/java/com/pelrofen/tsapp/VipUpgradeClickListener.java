/*
 * Dialog handler for the upgrade-to-VIP choice in settings: it logs action 2207, sends a matching
 * tracker event and opens LoginActivity from the upgrade activity.
 */
package com.pelrofen.tsapp;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class VipUpgradeClickListener implements android.content.DialogInterface.OnClickListener
{
    final AccountUpgradeLocalActivity upgradeActivity;
    
    VipUpgradeClickListener(AccountUpgradeLocalActivity activity){
    	
    	upgradeActivity = activity;
    }
       
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActionLogger.log(2207);
		TrackerUtil.sendEvent2(upgradeActivity, "Setting",
				"Button Action", "Setting upgrade vip", 2207L);
		// No extras are set, so LoginActivity opens without any account values, and the upgrade
		// activity is not finished.
		Intent intent = new Intent(upgradeActivity, LoginActivity.class);
		upgradeActivity.startActivity(intent);
	}
    
}
