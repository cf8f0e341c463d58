/*
 * Loads the OCR preference screen and hands this activity to the listeners of the two bulk
 * entries; setOcrEnabled sets every language box at once.
 */
package com.pelrofen.camscanner.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.pelrofen.camscanner.R;
import com.pelrofen.purchase.PurchaseUtils;

/**
 * The OCR languages: one box each, and entries that tick or clear them all.
 */
public class OcrSettingActivity extends BasePreferenceActivity {
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);
        addPreferencesFromResource(R.xml.settings_ocr);
        findPreference("KEY_OCR_ALL_ON").setOnPreferenceClickListener(new OcrEnableClickListener(this));
        findPreference("KEY_OCR_ALL_OFF").setOnPreferenceClickListener(new OcrDisableClickListener(this));
        // The caller always gets RESULT_OK, whether or not any box changed.
        setResult(RESULT_OK);
    }

    @SuppressWarnings("deprecation")
    void setOcrEnabled(boolean on) {
        // Only the check boxes of the languages category change, and any other entry in it is left
        // alone. The loop reads the count on each pass, so an empty category does nothing.
        PreferenceCategory languages = (PreferenceCategory) findPreference("KEY_OCR_LANGUAGES");
        for (int i = 0; i < languages.getPreferenceCount(); i++) {
            Preference pref = languages.getPreference(i);
            if (pref instanceof CheckBoxPreference) {
                ((CheckBoxPreference) pref).setChecked(on);
            }
        }
    }
}
