package com.pelrofen.camscanner;

import android.view.View;

/** The settings button hides the settings panel when it shows, else shows it. */
class CaptureSettingsClickListener implements View.OnClickListener {
	final CaptureActivity activity;

	CaptureSettingsClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.handler.post(activity.settingsLayout.getVisibility() == View.VISIBLE
				? new HideSettingsAction(activity) : new ShowSettingsAction(activity));
	}
}
