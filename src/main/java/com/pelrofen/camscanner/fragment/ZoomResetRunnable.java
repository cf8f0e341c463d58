/*
 * Zooms the OCR view back to scale 1 when the view exists and its scale is above 1.01, so a scale
 * of exactly 1 is left alone.
 */
package com.pelrofen.camscanner.fragment;

class ZoomResetRunnable implements Runnable {

	ZoomResetRunnable(ImageZoomHandler fragment) {
		this.owner = fragment;
	}

	@Override
	public void run() {
		if ((owner.fragment.ocrView != null)
				&& (owner.fragment.ocrView.getScale() > 1.01000000000000001F)) {
			owner.fragment.ocrView.zoomTo(1.0F);
		}
	}

	final ImageZoomHandler owner;
}
