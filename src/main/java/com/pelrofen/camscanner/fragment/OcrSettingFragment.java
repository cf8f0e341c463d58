/*
 * Loads the OCR language preferences and wires two entries whose listeners tick or clear every
 * language checkbox through setOcrEnabled.
 */
package com.pelrofen.camscanner.fragment;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.pelrofen.camscanner.R;

/**
 * The tablet's OCR pane: the OCR languages, with entries that tick or clear them all.
 */
public class OcrSettingFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_ocr);
		findPreference("KEY_OCR_ALL_ON").setOnPreferenceClickListener(new OcrSettingOnClickListener(this));
		findPreference("KEY_OCR_ALL_OFF").setOnPreferenceClickListener(new OcrSettingOffClickListener(this));
	}

	/**
	 * Walks only the direct children of the language category; entries that are not checkboxes are
	 * left as they are, and setChecked also stores the new value.
	 */
	static void setOcrEnabled(OcrSettingFragment fragment, boolean on) {
		PreferenceCategory languages = (PreferenceCategory) fragment.findPreference("KEY_OCR_LANGUAGES");
		for (int i = 0; i < languages.getPreferenceCount(); i++) {
			if (languages.getPreference(i) instanceof CheckBoxPreference) {
				((CheckBoxPreference) languages.getPreference(i)).setChecked(on);
			}
		}
	}
}
