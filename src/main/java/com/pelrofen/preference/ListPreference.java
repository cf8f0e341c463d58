package com.pelrofen.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

/**
 * A list preference whose entries, once one is tapped, store their value through
 * ListPreferenceClickListener (which asks the change listener first) and close the dialog.
 */
public class ListPreference extends android.preference.ListPreference {
	public ListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListPreference(Context context) {
		super(context);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setSingleChoiceItems(getEntries(), findIndexOfValue(getValue()), new ListPreferenceClickListener(this));
		builder.setPositiveButton(null, null);
	}

	/** The value is stored by the entry's listener; closing the dialog stores nothing more. */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
	}

	@Override
	public boolean callChangeListener(Object newValue) {
		return super.callChangeListener(newValue);
	}
}
