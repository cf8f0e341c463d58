/*
 * Text watcher that copies each edit into the controller's current watermark text and refits it.
 * It acts only when the controller is set, its content is a WaterMarkText and that item is
 * selected; the before and after callbacks do nothing.
 */
package com.pelrofen.camscanner;

import android.text.Editable;

import com.pelrofen.camscanner.watermark.WaterMarkText;

class WaterMarkTextWatcher extends BaseWaterMarkTextWatcher {
	final WaterMarkActivity activity3;

	WaterMarkTextWatcher(WaterMarkActivity watermarkactivity) {
		super(watermarkactivity);
		activity3 = watermarkactivity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		// watermarkTool is the inherited field and stays null until assigned, so typing before
		// then is ignored.
		if (watermarkTool != null
				&& watermarkTool.getContent() instanceof WaterMarkText) {
			WaterMarkText watermarktext = (WaterMarkText) watermarkTool
					.getContent();
			if (watermarktext.isSelected()) {
				// The whole new text replaces the watermark text on each change, not just the
				// changed range given by the offsets.
				watermarktext.setText(charsequence.toString());
				watermarkTool.fitContent();
			}
		}
	}
}
