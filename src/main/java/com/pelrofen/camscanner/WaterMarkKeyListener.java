/*
 * Key listener that clears a fixed-text watermark when Delete (67) or Back (4) is pressed while
 * that watermark is selected, then refits the controller's content.
 */
package com.pelrofen.camscanner;

import android.view.KeyEvent;
import android.view.View;

import com.pelrofen.camscanner.watermark.WaterMarkText;
import com.pelrofen.camscanner.watermark.WatermarkController;

class WaterMarkKeyListener implements View.OnKeyListener {
	private final WaterMarkText watermarkItem;
	private final WatermarkController watermarkTool;
	final WaterMarkActivity activity;

	WaterMarkKeyListener(WaterMarkActivity waterMarkActivity,
			WaterMarkText watermarktext, WatermarkController watermarkcontroller) {
		activity = waterMarkActivity;
		watermarkItem = watermarktext;
		watermarkTool = watermarkcontroller;
	}

	@Override
	public boolean onKey(View view, int i, KeyEvent keyevent) {
		if ((i == 67 || i == 4)
				&& watermarkItem.isTextFixed()
				&& watermarkItem.isSelected()) {
			watermarkItem.setText("");
			watermarkTool.fitContent();
		}
		// Returns false on every key, so the key is never consumed and its normal handling still
		// runs after the text is cleared.
		return false;
	}
}
