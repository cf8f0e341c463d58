/*
 * Preference screen whose entries come from the settings_upload XML resource, added after the base
 * onCreate has run.
 */
package com.pelrofen.camscanner.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.pelrofen.camscanner.R;

public class UploadFragmentHDSettings extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_upload);
    }
}
