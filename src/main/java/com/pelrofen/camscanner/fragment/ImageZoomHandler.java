package com.pelrofen.camscanner.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap on a zoomed page brings it back to its size; on one at its size it zooms in.
 */
class ImageZoomHandler extends GestureDetector.SimpleOnGestureListener {
	final ImagePageViewFragment fragment;

	ImageZoomHandler(ImagePageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (fragment.ocrView == null || fragment.zoomLocked) {
			return false;
		}
		if (fragment.ocrView.getScale() > 1.01f) {
			fragment.handler.post(new ZoomResetRunnable(this));
		} else {
			fragment.ocrView.zoomToPoint(2f, e.getX(), e.getY());
		}
		fragment.zoomChanged = true;
		return true;
	}
}
