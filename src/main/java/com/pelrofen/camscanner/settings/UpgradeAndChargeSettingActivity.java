/*
 * Applies PurchaseUtils' screen orientation, as the other settings screens do, then loads the
 * upgrade screen and gives its purchase entry a click listener bound to this activity.
 */
package com.pelrofen.camscanner.settings;

import android.os.Bundle;

import com.pelrofen.camscanner.R;
import com.pelrofen.purchase.PurchaseUtils;

/**
 * The premium entry, which opens the purchase page.
 */
public class UpgradeAndChargeSettingActivity extends BasePreferenceActivity {
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);
        addPreferencesFromResource(R.xml.settings_upgrade);
        findPreference("KEY_PURCHASE_VIP").setOnPreferenceClickListener(new PurchaseVipClickListener(this));
    }
}
