/*
 * Fills the settings list from XML, drops the activation entry in the full edition and starts a
 * ContextInitThread. Each time the screen resumes, the account entry's summary and click listener
 * are chosen again from the sync login state.
 */
package com.pelrofen.camscanner.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.tsapp.LoginActivity;
import com.pelrofen.tsapp.SyncSettingActivity;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.purchase.PurchaseUtils;

/**
 * The settings list: the account, the other settings screens, the update check, activation and
 * the about dialog.
 */
public class SettingMainActivity extends BasePreferenceActivity {
    static final String KEY_ACCOUNT = "KEY_MANAGE_ACCOUNT";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);
        addPreferencesFromResource(R.xml.settings_main);
        // The activation entry is for the free edition only.
        if (ScannerApplication.isFullVersion()) {
            getPreferenceScreen().removePreference(findPreference("KEY_ACTIVATE"));
        }
        new ContextInitThread(this).start();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        Preference account = findPreference(KEY_ACCOUNT);
        // Checked in onResume, not onCreate, so that coming back from LoginActivity or
        // SyncSettingActivity shows the new state.
        if (SyncUtil.isAccountLoggedIn(this)) {
            account.setSummary(SyncUtil.getAccount(this));
            account.setOnPreferenceClickListener(new ManageAccountClickListener(this));
        } else {
            account.setSummary(R.string.a_label_account_unregisted);
            account.setOnPreferenceClickListener(new NotSignedInClickListener(this));
        }
    }

    /**
     * Both methods open their screen as a plain activity; any change shows only at the next
     * onResume.
     */
    void showManageAccount() {
        startActivity(new Intent(this, SyncSettingActivity.class));
    }

    void showSignIn() {
        startActivity(new Intent(this, LoginActivity.class));
    }
}
