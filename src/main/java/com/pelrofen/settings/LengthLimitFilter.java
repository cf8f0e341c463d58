/*
 * Caps the edited text at 256 characters by trimming each insertion to the room left once the
 * replaced range is removed.
 */
package com.pelrofen.settings;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthLimitFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Example: 250 existing chars with 2 selected gives 256 - 248 = 8 chars of room.
		int keep = MAXLENGTH - (dest.length() - (dend - dstart));
		if (keep >= source.length()) {
			// Null accepts the insertion unchanged.
			return null;
		} else {
			return source.subSequence(0, keep);
		}
	}

	private static final int MAXLENGTH = 256;
}
