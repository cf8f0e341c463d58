/*
 * Decides whether a touch on the page image goes to the gesture detector or is swallowed. It does
 * this using the OCR view's animation state and the fragment flags touchLocked, pagerDragging and
 * skipTouch. While a scale gesture is in progress and the pager is not being dragged, events are
 * consumed without reaching the gesture detector.
 */
package com.pelrofen.camscanner.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pelrofen.gesture.ScaleDetector;
import com.pelrofen.settings.Logger;

class ImageTouchListener implements android.view.View.OnTouchListener {

	ImageTouchListener(ImagePageViewFragment fragment,
			ScaleDetector scaleDetector, GestureDetector detector) {
		this.fragment = fragment;
		this.scaleDetector = scaleDetector;
		this.gestureDetector = detector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;

		// While the OCR view animates, every event is consumed before the scale detector sees it.
		if ((fragment.ocrView != null) && (fragment.ocrView.isAnimating())) {
			Logger.verbose("ImagePageViewFragment",
					"Ocr is drawing, ignore touch event");
			return true;
		}

		// 更新scale detector的当前状态
		scaleDetector.onTouchEvent(event);

		// 如果不是被锁定的touch事件，而且当前不是多点触屏或者viewpager在拖动的时候，则能处理这事件，这样scale时不会响应拖动
		if ((!fragment.touchLocked) && (fragment.pagerDragging || !scaleDetector.isInProgress())) {

			// The event counts as handled if the gesture detector takes it or skipTouch is set;
			// skipTouch is then cleared, so it swallows only one event.
			if ((!gestureDetector.onTouchEvent(event)) && (!fragment.skipTouch)) {
				consumed = false;
			} else {
				fragment.skipTouch = false;
				consumed = true;
			}
		} else {
			consumed = true;
		}

		// 判断当前是不是结束事件
		if (event.getAction() == MotionEvent.ACTION_UP) {
			fragment.touchLocked = false;
		}
		return consumed;
	}

	final ImagePageViewFragment fragment;
	private final ScaleDetector scaleDetector;
	private final GestureDetector gestureDetector;
}
