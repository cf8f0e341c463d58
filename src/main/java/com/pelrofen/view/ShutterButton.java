/*
 * Image view that reports press changes and clicks to a ShutterButtonListener.
 * drawableStateChanged compares the pressed state with the last one seen. A press is reported at
 * once through notifyFocusChanged, while a release is posted as a ShutterEnableTask to run later
 * on the view's queue.
 */
package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// A button designated to be the shutter button of camera
public class ShutterButton extends ImageView {

    private boolean pressedState;
    private ShutterButtonListener listener;

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShutterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnShutterButtonListener(ShutterButtonListener listener) {
        this.listener = listener;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Tracking pressedState means only real transitions are reported, not every drawable-state
        // refresh.
        boolean pressed = isPressed();
        if (pressed != pressedState) {
            // A release goes onto the view's message queue instead of being reported inside the
            // state change itself.
            if (!pressed) {
                // post the notification instead of sending it directly
                post(new ShutterEnableTask(this, pressed));
            } else {
                // no delay when activated
                notifyFocusChanged(pressed);
            }
            pressedState = pressed;
        }
    }

    final void notifyFocusChanged(boolean pressed) {
        if (listener != null) {
        	// Focus change
            listener.onShutterFocusChanged(this, pressed);
        }
    }

    @Override
    public boolean performClick() {
        // The listener is called after the normal click handling, and the base result is returned
        // unchanged.
        boolean result = super.performClick();
        if (listener != null) {
            listener.onShutterClick(this);
        }
        return result;
    }

    
}
