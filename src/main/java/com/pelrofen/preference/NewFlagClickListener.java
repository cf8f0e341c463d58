package com.pelrofen.preference;

import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;

// Someone clicked us
class NewFlagClickListener implements Preference.OnPreferenceClickListener
{
	// We have this so we can get at it to do our work.
	final NewFlagPreference preference;
	
	// If there is a proxied listener installed, we should call it as part
	// of our work.
	private final Preference.OnPreferenceClickListener listener;
	
	// Constructor.  We need a reference to the preference itself.
	NewFlagClickListener(final NewFlagPreference out,
			final Preference.OnPreferenceClickListener proxied)
	{
		super();
		preference = out;
		listener = proxied;
	}
	
	/**
	 * The parameter shadows the field. this.preference is the owner, while the plain name is the
	 * clicked preference that is handed on below. commit() writes the flag synchronously before
	 * any proxied listener runs.
	 */
	@Override
	public boolean onPreferenceClick(final Preference preference)
	{
		// Make it so the user will not see the "new" badge in the future
		PreferenceManager.getDefaultSharedPreferences(
				this.preference.getContext()).edit().putBoolean(
						this.preference.prefKey, false).commit();
		
		// Hide the view that had that badge on it
		if (this.preference.newFlagView != null)
		{
			this.preference.newFlagView.setVisibility(View.GONE);
		}
		
		// Let the downstream client listener work if it should
		if (listener != null)
		{
			// This listener's return value is ignored, because the click is never consumed here.
			listener.onPreferenceClick(preference);
		}
		
		// Don't consume the click
		return(false);
	}
}
