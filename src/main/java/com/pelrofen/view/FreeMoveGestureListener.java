package com.pelrofen.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Pans the FreeMoveView's child by each scroll step.
 */
class FreeMoveGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FreeMoveView view;

    FreeMoveGestureListener(FreeMoveView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Taking the down is what brings the rest of the gesture here.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        view.scrollContent((int) distanceX, (int) distanceY);
        return true;
    }
}
