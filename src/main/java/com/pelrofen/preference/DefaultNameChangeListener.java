package com.pelrofen.preference;

import android.preference.Preference;

import com.pelrofen.settings.Logger;

/**  This is a preference change listener that sets the summary of the
 *   preference to the label of the chosen value.
 */
class DefaultNameChangeListener implements Preference.OnPreferenceChangeListener
{
	/** We need this so we can get the labels that we want to show */
	final ChooseDefaultNamePreference preference;
	
	/** Constructor.
	 *  @param pref		The preference
	 */
	DefaultNameChangeListener(final ChooseDefaultNamePreference pref)
	{
		super();
		preference = pref;
	}
	
	// When the user chooses a naming scheme.
	@Override
	public boolean onPreferenceChange(final Preference pref,
				final Object newValue)
	{
		try
		{
			// The value arrives as a string index. For example "2" shows nameSamples[2]. An
			// out-of-range index leaves the summary unchanged, and a non-number is only logged.
			// Returning true keeps the value either way.
			final int idx = Integer.valueOf(newValue.toString());
			if ((idx >= 0) && (idx < preference.nameSamples.length))
			{
				pref.setSummary(preference.nameSamples[idx]);
			}
		}
		catch (Exception e)
		{
			Logger.logError("ChooseDefaultNamePreference", "illegal value:" +
					newValue.toString() + ", end:" + e);
		}
		return(true);
	}
}
