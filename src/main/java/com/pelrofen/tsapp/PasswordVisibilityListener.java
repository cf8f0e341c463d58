/*
 * Switches both password boxes of the change-password screen between shown and masked text when
 * the checkbox changes, keeps the caret at the end of each box, and logs event 2112.
 */
package com.pelrofen.tsapp;

import android.text.InputType;
import android.widget.CompoundButton;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class PasswordVisibilityListener implements
		CompoundButton.OnCheckedChangeListener {

	final ChangePasswordActivity passwordActivity;
	
	PasswordVisibilityListener(ChangePasswordActivity activity){
			
		passwordActivity = activity;
	}
	
    @Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
    	
		int inputTyte;
		if (isChecked) {
			// 0x91 is TYPE_CLASS_TEXT with the visible-password variation and 0x81 the masked one,
			// as the trailing comments give, so ORing TYPE_CLASS_TEXT again when applying them
			// changes nothing.
			inputTyte = 0x00000091;//(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			inputTyte = 0x00000081;//(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
		passwordActivity.newPwdBox.setInputType(InputType.TYPE_CLASS_TEXT | inputTyte);
		passwordActivity.oldPwdBox.setInputType(InputType.TYPE_CLASS_TEXT | inputTyte);
		// Puts the caret back at the end of each box's text after the input type change.
		passwordActivity.newPwdBox.setSelection(passwordActivity.newPwdBox.getText().length());
		passwordActivity.oldPwdBox.setSelection(passwordActivity.oldPwdBox.getText().length());
    
		TrackerUtil.sendEvent2(passwordActivity, "ChangePasswordActivity", "Check Action",
				"ChangePasswordActivity show password",  2112L);
		ActionLogger.log(2112);
	}
}
