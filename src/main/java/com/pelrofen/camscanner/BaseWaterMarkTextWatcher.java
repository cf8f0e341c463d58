/*
 * Abstract base for watermark text watchers that keeps the watermark activity; the public
 * controller field is not set by the constructor and stays null until assigned.
 */
package com.pelrofen.camscanner;

import android.text.TextWatcher;

import com.pelrofen.camscanner.watermark.WatermarkController;

abstract class BaseWaterMarkTextWatcher implements TextWatcher {
	final WaterMarkActivity activity;
	public WatermarkController watermarkTool;

	public BaseWaterMarkTextWatcher(WaterMarkActivity watermarkactivity) {
		activity = watermarkactivity;
	}
}
