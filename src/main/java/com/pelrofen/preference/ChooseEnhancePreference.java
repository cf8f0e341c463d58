/*
 * List preference for the enhance mode: it loads the mode values and mode names from resources and
 * attaches an EnhanceChangeListener that is given this preference.
 */
package com.pelrofen.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.pelrofen.camscanner.R;

public class ChooseEnhancePreference extends ListPreference{
    public ChooseEnhancePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEntries();
    }
    
    public ChooseEnhancePreference(Context context) {
        super(context);
        initEntries();
        
    }
    
    String[] enhanceNames;

    private void initEntries(){
        setEntryValues(getContext().getResources().getStringArray(R.array.entries_enhance_mode_index));
        // The names are kept in a package field and are not passed to setEntries here.
        enhanceNames = getContext().getResources().getStringArray(R.array.entries_enhance_mode_name);
        setOnPreferenceChangeListener(new EnhanceChangeListener(
                ChooseEnhancePreference.this));
    }
}
