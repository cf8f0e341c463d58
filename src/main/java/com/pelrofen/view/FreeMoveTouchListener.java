/*
 * Forwards every touch event on the attached view to the gesture detector held by the given
 * FreeMoveView, and returns whether that detector consumed it.
 */
package com.pelrofen.view;

import android.view.MotionEvent;
import android.view.View;

class FreeMoveTouchListener implements View.OnTouchListener {
	
	final FreeMoveView freeMoveView;
	
    FreeMoveTouchListener(FreeMoveView freeMoveView) {
		this.freeMoveView = freeMoveView;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	System.out.println("onTouch");
        return freeMoveView.gestureDetector.onTouchEvent(event);
    }
}
