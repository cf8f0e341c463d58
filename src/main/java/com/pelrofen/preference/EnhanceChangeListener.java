package com.pelrofen.preference;

import android.preference.Preference;

import com.pelrofen.payment.PaymentUtils;

/**  This is a preference change listener that sets the summary of the
 *   preference to the label of the chosen value.
 */
class EnhanceChangeListener implements Preference.OnPreferenceChangeListener
{
	/** We need this so we can get the labels that we want to show */
	final ChooseEnhancePreference preference;
	
	/** Constructor.
	 *  @param pref		The preference
	 */
	EnhanceChangeListener(final ChooseEnhancePreference pref)
	{
		super();
		preference = pref;
	}
	
	// When the user chooses an enhance mode.
	@Override
	public boolean onPreferenceChange(final Preference pref,
				final Object newValue)
	{
		try
		{
			// The value arrives as a string index. For example "1" shows enhanceNames[1]. An
			// out-of-range index leaves the summary unchanged, and a non-number is only logged.
			// Returning true keeps the value either way.
			final int idx = Integer.valueOf(newValue.toString());
			if ((idx >= 0) && (idx < preference.enhanceNames.length))
			{
				pref.setSummary(preference.enhanceNames[idx]);
			}
		}
		catch (Exception e)
		{
			PaymentUtils.logError("ChooseEnhancePreference", "illegal value:" +
					newValue.toString() + ", end:" + e);
		}
		return(true);
	}
}
