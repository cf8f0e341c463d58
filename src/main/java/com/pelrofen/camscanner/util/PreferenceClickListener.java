package com.pelrofen.camscanner.util;

import android.app.Activity;
import android.preference.Preference;

import com.pelrofen.preference.ColorfulPreference;

/**
 * This class implements the listener to respond specific event.
 * 
 */
class PreferenceClickListener implements Preference.OnPreferenceClickListener
{
    /**
     * The parent activity.
     */
    private final Activity activity;

    /**
     * The colorful preference control.
     */
    private final ColorfulPreference preference;

    /**
     * Creates an instance of <code>PreferenceClickListener</code> class.
     * 
     * @param activity the parent activity
     * @param preference the preference control
     */
    PreferenceClickListener(Activity activity, ColorfulPreference preference)
    {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // Uses the preference given at construction, not the one passed to this method.
        NickNameDialog.show(this.activity, this.preference);
        // Returning true reports the click as handled.
        return true;
    }
}
