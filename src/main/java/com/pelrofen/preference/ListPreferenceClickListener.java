package com.pelrofen.preference;

import android.content.DialogInterface;

/**  This class responds to clicks on the entries of a list preference
 *   dialog.
 */
class ListPreferenceClickListener implements DialogInterface.OnClickListener
{
	final ListPreference preference;
	
	ListPreferenceClickListener(final ListPreference out)
	{
		super();
		preference = out;
	}
	
	/**  This method runs when you click one of the entries of the list.
	 *   It stores the matching entry value if the change listener accepts
	 *   it, then closes the dialog.
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		/* The values behind the shown entries */
		final CharSequence[] values = preference.getEntryValues();
		// A negative or out-of-range index, or no entry values, skips straight to the dismiss
		// below.
		if ((which >= 0) && (values != null) && (which < values.length))
		{
			final String picked = values[which].toString();
			
			// The value is stored only when the change listener accepts it. The dialog closes
			// either way.
			if (preference.callChangeListener(picked))
			{
				/* Save the chosen value */
				preference.setValue(picked);
			}
			
			// -1 is DialogInterface.BUTTON_POSITIVE, so the preference is told the positive button
			// was pressed.
			preference.onClick(dialog, -1);
		}
		
		dialog.dismiss();
	}
}
