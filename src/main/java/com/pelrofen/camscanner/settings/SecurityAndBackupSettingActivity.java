/*
 * Security and backup settings screen: after loading its XML, onCreate wires up export and import
 * and then sets up the encryption entry. The encryption entry's title and summary depend on
 * whether a password is saved, and its click handler is attached in both cases.
 */
package com.pelrofen.camscanner.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.SettingUtil;
import com.pelrofen.purchase.PurchaseUtils;

public class SecurityAndBackupSettingActivity extends BasePreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);

        // Load the preference from an XML resource
        addPreferencesFromResource(R.xml.settings_security_and_backup);

        setupExportImport();
        setupEncryption();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void setupEncryption() {
        String key = getString(R.string.key_setting_encrypt);
        Preference pref = findPreference(key);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The empty default makes a missing key behave like an empty password, so both cases show
        // the create-password texts.
        String enPassword = sp.getString("password", "");
        // A non-empty value means a password exists, so the entry offers to clear it.
        if (!TextUtils.isEmpty(enPassword)) {
            Logger.debug("SecurityAndBackupSettingActivity", "password not null");
            pref.setTitle(R.string.a_set_title_clear_password);
            pref.setSummary(R.string.a_set_msg_clear_password);
        } else {
            Logger.debug("SecurityAndBackupSettingActivity", "password null");
            pref.setTitle(R.string.a_set_title_create_password);
            pref.setSummary(R.string.a_set_msg_encrypt);
        }

        // The texts are chosen only here in onCreate, not on resume.
        pref.setOnPreferenceClickListener(new EncryptClickListener(this));
    }

    private void setupExportImport() {
        String key_export = getString(R.string.key_setting_export);
        Preference exportPref = findPreference(key_export);

        String key_import = getString(R.string.key_setting_import);
        Preference importPref = findPreference(key_import);

        // The export preference goes to SettingUtil without a null check here, while import is
        // checked below.
        SettingUtil.setBackupClickListener(exportPref, this);

        if (importPref != null) {
            // The listener is attached even when import is disabled; a disabled preference does
            // not receive clicks.
            importPref.setEnabled(Logger.isImportEnabled());
            importPref.setOnPreferenceClickListener(new ImportClickListener(this));
        }
    }
}
