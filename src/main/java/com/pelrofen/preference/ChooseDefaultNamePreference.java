/*
 * List preference for the default document name pattern; its entries are three sample names built
 * in code and paired by position with the values of R.array.array_name_mode_index.
 */
package com.pelrofen.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.pelrofen.camscanner.R;

public class ChooseDefaultNamePreference extends ListPreference{
    public ChooseDefaultNamePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEntries();
    }
    
    public ChooseDefaultNamePreference(Context context) {
        super(context);
        initEntries();
        
    }
    String[] nameSamples;
    
    private void initEntries(){
        setEntryValues(getContext().getResources().getStringArray(R.array.array_name_mode_index));
        // The three labels must stay in the same order as the value array, since entry i is shown
        // for value i; the first two begin with the localized default title.
        nameSamples = new String[3];
        String name = getContext().getString(R.string.default_title);
        nameSamples[0] = name+ " #";
        nameSamples[1] = name+ " yymmdd (#)";
        nameSamples[2] = "yymmdd_hhmmss";
        setEntries(nameSamples);
        setOnPreferenceChangeListener(new DefaultNameChangeListener(this));
    }
}
