/*
 * Text watcher for the phone input that enables the activity's send button only while the field
 * holds non-blank text.
 */
package com.pelrofen.tsapp;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class PhoneInputWatcher implements TextWatcher {
	final VerifyPhoneActivity activity;
	PhoneInputWatcher(VerifyPhoneActivity verifyPhoneActivity) {
		this.activity = verifyPhoneActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
			// The text is trimmed before the check, so "   " counts as empty and disables the
			// button, while " 1 " enables it.
			boolean flag = TextUtils.isEmpty(s.toString().trim());
			activity.sendButton.setEnabled(!flag);
	}
}
