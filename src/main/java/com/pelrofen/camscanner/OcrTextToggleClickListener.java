/*
 * Click handler that switches the OCR screen between edit and view mode by passing the negated
 * isEditMode to setEditMode.
 */
package com.pelrofen.camscanner;

import android.view.View;

class OcrTextToggleClickListener implements View.OnClickListener {
	final OcrTextActivity activity;

	OcrTextToggleClickListener(OcrTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setEditMode(!activity.isEditMode);
	}
}
