/*
 * Check box preference that replaces the check box graphic with the app's own drawable when the
 * row view is created, finding the CheckBox by a recursive search of the inflated row.
 */
package com.pelrofen.preference;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.pelrofen.camscanner.R;
import com.pelrofen.payment.PaymentUtils;

public class CheckBoxPreference extends android.preference.CheckBoxPreference{
	public CheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private boolean applied = false;
	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		CheckBox cb = findCheckBox(view);
		if(cb != null){
			// On the M031 model the drawable is set as the background instead of as the button
			// drawable.
			if("M031".equals(android.os.Build.MODEL)){
				cb.setBackgroundResource(R.drawable.btn_check_alert_dialog);
			}else{
				cb.setButtonDrawable(R.drawable.btn_check_alert_dialog);
			}
		}else{
			PaymentUtils.logError("CheckBoxPreference","can't find resource checkbox");
		}
		return view;
	}
	
	/**
	 * find CheckBox instance from specified view root
	 */
	private static CheckBox findCheckBox(View root){
		// Depth-first search in child order: each child is tested before its own subtree, and the
		// first CheckBox found wins; a view that is not a ViewGroup yields null.
		if(root instanceof ViewGroup){
			ViewGroup container = (ViewGroup)root;
			for(int i = 0; i < container.getChildCount(); i++){
				View child = container.getChildAt(i);
				if(child instanceof CheckBox){
					return (CheckBox)child;
				}
				CheckBox cb = findCheckBox(child);
				if(cb != null){
					return cb;
				}
			}
		}
		return null;
	}
}
