/*
 * Passes the three hooks of its base class to one optional listener: each progress refresh becomes
 * onProgressChanged with the current progress, and the start and stop of touch tracking are
 * forwarded as they are. With no listener set, these events are dropped.
 */
package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Vertical seek bar that reports progress changes and drags to its VerticalSeekBarListener.
 */
public class VerticalSeekBar extends AbsVerticalSeekBar {
    /**
     * Null until set; setting it again replaces it, so a single listener hears.
     */
    private VerticalSeekBarListener listener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        // The three-argument constructor is the one that reads the thumb.
        this(context, attrs, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSeekBarChangeListener(VerticalSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * The base class acts first; the listener then gets getProgress(), the already clamped value,
     * together with fromUser.
     */
    @Override
    void setThumbPosition(float scale, boolean fromUser) {
        super.setThumbPosition(scale, fromUser);
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    @Override
    void startTrackingTouch() {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    @Override
    void stopTrackingTouch() {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }
}
