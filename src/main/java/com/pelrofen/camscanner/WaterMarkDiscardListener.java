package com.pelrofen.camscanner;

import android.content.DialogInterface;

/** Leaves the watermark screen without keeping the changes. */
class WaterMarkDiscardListener implements DialogInterface.OnClickListener {
	final WaterMarkActivity activity;

	WaterMarkDiscardListener(WaterMarkActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
