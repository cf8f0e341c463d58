/*
 * Loads the support screen, wires the feedback entry and gives the translate entry the address
 * read from a string resource. sendTranslateEmail then opens a mail app with the app name and the
 * device info filled in.
 */
package com.pelrofen.camscanner.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.SettingUtil;
import com.pelrofen.purchase.PurchaseUtils;

/**
 * Support: the feedback mail and the offer to help translate.
 */
public class SupportSettingActivity extends BasePreferenceActivity {
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);
        addPreferencesFromResource(R.xml.settings_support);
        findPreference("KEY_FEEDBACK").setOnPreferenceClickListener(new SupportClickListener(this));
        String email = getString(R.string.a_global_cs_service_email);
        // Everything up to the first colon is cut and the rest trimmed, so "Mail: name" gives
        // "name". With no colon, indexOf is -1 and the whole string is kept.
        findPreference("KEY_TRANSLATE").setOnPreferenceClickListener(
                new TranslateEmailClickListener(this, email.substring(email.indexOf(":") + 1).trim()));
    }

    void sendTranslateEmail(String email) {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps. When none exists, the
        // click only logs a warning.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " translation");
        intent.putExtra(Intent.EXTRA_TEXT, SettingUtil.getDeviceInfo(this));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("SupportSettingActivity", "no mail app");
        }
    }
}
