package com.pelrofen.view;

/**
 * Hears a zoom control: a new zoom level, or an action (0 zoom in to the end, 1 zoom out to the
 * end, any other value stop).
 */
public interface ZoomListener {
    void onZoomLevelChanged(int level);

    void onZoomAction(int action);
}
