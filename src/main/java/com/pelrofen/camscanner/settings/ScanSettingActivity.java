/*
 * Builds the scan settings screen from XML, then trims it and wires it up. The update-PDF entry
 * gets its click handler, and the OCR entry is removed unless its package is installed. The
 * ten-million checkbox is either synced through SettingUtil or removed. onResume refreshes the
 * enhance-mode and default-name summaries each time the screen comes back, so values changed
 * elsewhere show up. The enhance-mode names loaded in onCreate are the lookup table that onResume
 * indexes into.
 */
package com.pelrofen.camscanner.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.scanner.ScannerUtils;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.SettingUtil;
import com.pelrofen.purchase.PurchaseUtils;

public class ScanSettingActivity extends BasePreferenceActivity {
    /**
     * Display names indexed by the current enhance mode; filled in onCreate, which runs before
     * onResume reads them.
     */
    private String[] enhanceModeNames;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);

        // Load the preference from an XML resource
        addPreferencesFromResource(R.xml.settings_scan);
        
        enhanceModeNames = getResources().getStringArray(R.array.entries_enhance_mode_name);

        setupUpdatePdf();

        PreferenceScreen preferenceScreen = getPreferenceScreen();

        // OCR
        Context ctx = getApplicationContext();
        // The OCR entry stays only when the package "com.pelrofen.ocrapi" is installed.
        boolean hasOcr = DialogHelper.isPackageInstalled(ctx, "com.pelrofen.ocrapi");
        if (!hasOcr) {
            preferenceScreen.removePreference(findPreference("KEY_OCR_SETTINGS"));
        }


        CheckBoxPreference tenMillionCheckBox = (CheckBoxPreference)
            findPreference(getString(R.string.KEY_ENABLE_TEN_MILLION));
        // When the feature is on, the checkbox is bound through setSyncPreference. When it is off,
        // the checkbox is removed, with a null check in case the XML lacks it.
        boolean enabled = ScannerApplication.isTenMillionEnabled();
        if (enabled) {
            SettingUtil.setSyncPreference(this, tenMillionCheckBox);
        } else {
            if (tenMillionCheckBox != null) {
                preferenceScreen.removePreference(tenMillionCheckBox);
            }
        }

        SettingUtil.setupRawImageSizePreference(getApplicationContext(), preferenceScreen);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CheckBoxPreference useSysCameraPref = (CheckBoxPreference)
                findPreference("KEY_USE_SYS_CAMERA");
        // True makes the dependents of this checkbox disabled while it is checked; the screen must
        // contain KEY_USE_SYS_CAMERA.
        useSysCameraPref.setDisableDependentsState(true);

        int enhanceIndex = ScannerUtils.getCurrentEnhanceModeIndex(this);
        Preference enhanceModePreference = findPreference(getString(R.string.key_enhance_mode_index));
        if (null != enhanceModePreference) {
            // The index from ScannerUtils must lie within the names array; for example, three
            // names allow 0 to 2.
            enhanceModePreference.setSummary(enhanceModeNames[enhanceIndex]);
        }

        int default_name_index = DialogHelper.getDefaultNameIndex(this);
        Preference pref_default_scan_title = findPreference(getString(R.string.key_setting_scan_default_name));
        if (pref_default_scan_title != null) {
            pref_default_scan_title.setSummary(Logger.getDefaultName(this, default_name_index));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void setupUpdatePdf() {
        String key = getString(R.string.key_setting_update_pdf);
        Preference pref = findPreference(key);
        // The preference must exist in settings_scan.
        pref.setOnPreferenceClickListener(new UpdatePdfClickListener(this));
    }
}
