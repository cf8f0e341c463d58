/*
 * When the purchase preference is tapped, sends tracker event 13605 and logs the same number with
 * ActionLogger. It then starts the purchase flow through DialogHelper from the upgrade settings
 * activity.
 */
package com.pelrofen.camscanner.settings;

import android.preference.Preference;

import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class PurchaseVipClickListener implements Preference.OnPreferenceClickListener {
    final UpgradeAndChargeSettingActivity activity;

    PurchaseVipClickListener(UpgradeAndChargeSettingActivity upgradeandchargesettingactivity) {
        activity = upgradeandchargesettingactivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        TrackerUtil.sendEvent2(activity, "SettingActivity Phone", "Setting Action", "Purchase vip", 13605L);
        ActionLogger.log(13605);
        DialogHelper.startPurchase(activity);
        // Returning false keeps the default click handling.
        return false;
    }
}
