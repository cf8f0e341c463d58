/*
 * When the OCR progress dialog is cancelled, marks the task as cancelled by the user and then
 * calls cancel(true), which may interrupt its worker thread.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

import com.pelrofen.settings.Logger;

class OcrCancelListener implements DialogInterface.OnCancelListener {

	OcrCancelListener(OcrAsyncTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.userCancelled = true;
		task.cancel(true);
		Logger.debug("ImagePageViewFragment", "KEYCODE_BACK");
	}

	final OcrAsyncTask task;
}
