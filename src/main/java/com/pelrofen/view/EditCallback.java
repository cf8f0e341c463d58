package com.pelrofen.view;

/**
 * Hears the crop corners of an ImageEditView being dragged: the corner's view position while it
 * moves, its release, and once per gesture that the bounds changed.
 */
public interface EditCallback {
    void onPointSelected(int x, int y);

    void onPointReleased();

    void onBoundsChanged();
}
