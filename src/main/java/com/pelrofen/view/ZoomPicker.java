package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * The capture screens' zoom control: a vertical bar over the camera's zoom levels. Given a
 * ZoomListener, it reports the level the user drags to, and the zoom keys: held down, zoom in (0)
 * or out (1) to the end; let go, stop (2).
 */
public class ZoomPicker extends VerticalSeekBar implements VerticalSeekBarListener {
    private ZoomListener zoomListener;

    public ZoomPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomListener(ZoomListener listener) {
        zoomListener = listener;
        setOnSeekBarChangeListener(this);
    }

    /** Shows the level in use; the listener hears nothing of it. */
    public void setZoomLevel(int level) {
        setProgress(level);
    }

    public void onProgressChanged(VerticalSeekBar bar, int level, boolean fromUser) {
        if (fromUser) {
            zoomListener.onZoomLevelChanged(level);
        }
    }

    public void onStartTrackingTouch(VerticalSeekBar bar) {
    }

    public void onStopTrackingTouch(VerticalSeekBar bar) {
    }

    /** The zoom keys, which the screen passes on; false for any other key. */
    public boolean onZoomKey(int keyCode, KeyEvent event) {
        if (zoomListener == null || (keyCode != KeyEvent.KEYCODE_ZOOM_IN && keyCode != KeyEvent.KEYCODE_ZOOM_OUT)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            zoomListener.onZoomAction(2);
        } else if (event.getRepeatCount() == 0) {
            zoomListener.onZoomAction(keyCode == KeyEvent.KEYCODE_ZOOM_IN ? 0 : 1);
        }
        return true;
    }
}
