/*
 * Preference that rewrites any intent passed to setIntent so that a component naming the package
 * "pkg-auto" points at this application's own package instead.
 */
package com.pelrofen.preference;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

public class IntentPreference extends Preference {
	public IntentPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IntentPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IntentPreference(Context context) {
		super(context);
	}

	@Override
	public void setIntent(Intent intent) {
		if (intent != null) {
			// "pkg-auto" is replaced with this application's package name
			ComponentName cn = intent.getComponent();
			// Only explicit components are checked, and the class name is kept as given; an intent
			// without a component passes through unchanged.
			if (cn != null) {
				String pn = cn.getPackageName();

				if ("pkg-auto".equals(pn)) {
					intent.setComponent(new ComponentName(
                            getContext().getPackageName(), cn.getClassName()));
				}
			}
		}
		super.setIntent(intent);
	}
}
