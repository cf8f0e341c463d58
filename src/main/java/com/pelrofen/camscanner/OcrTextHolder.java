package com.pelrofen.camscanner;

/**
 * What the replay of the touch into the OCR text needs: the toggle that turned the editing on.
 */
class OcrTextHolder {
	final OcrTextToggleClickListener toggleListener;

	OcrTextHolder(OcrTextToggleClickListener toggleListener) {
		this.toggleListener = toggleListener;
	}
}
