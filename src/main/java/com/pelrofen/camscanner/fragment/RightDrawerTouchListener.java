/*
 * Consumes every touch by returning true, so the attached view's own touch handling and clicks
 * never run, and nothing behind it receives the event.
 */
package com.pelrofen.camscanner.fragment;

import android.view.MotionEvent;
import android.view.View;

class RightDrawerTouchListener implements View.OnTouchListener {
    final MainmenuRightDrawerFragment owner;

    RightDrawerTouchListener(MainmenuRightDrawerFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
