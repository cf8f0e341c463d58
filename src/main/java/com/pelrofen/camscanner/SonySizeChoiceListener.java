package com.pelrofen.camscanner;

import android.content.DialogInterface;

/** Marks the picture size chosen in the list; OK applies it. */
class SonySizeChoiceListener implements DialogInterface.OnClickListener {
	final SonyCaptureActivity activity;
	final CameraSizeAdapter adapter;

	SonySizeChoiceListener(SonyCaptureActivity activity, CameraSizeAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.selectedIndex = which;
		adapter.notifyDataSetChanged();
	}
}
