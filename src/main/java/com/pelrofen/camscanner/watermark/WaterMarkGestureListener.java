/*
 * Turns single-finger gestures on a WaterMarkImageView into watermark edits or image panning.
 * onDown hit-tests the view's controller, stores the hit code in view.motionEdge and sets an edit
 * mode. Later onScroll events either drag the watermark using that code or pan a zoomed-in image.
 * Taps either notify the view's WaterMarkListener or reset the mode to None. The controller is
 * read from the view on each event.
 */
package com.pelrofen.camscanner.watermark;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pelrofen.settings.Logger;

class WaterMarkGestureListener extends GestureDetector.SimpleOnGestureListener {
    float lastX;
    float lastY;
    final WaterMarkImageView view;
    /**
     * The first scroll event only sets this flag; the next one measures from the position recorded
     * in onDown, so the first step's movement is still applied.
     */
    boolean scrollStarted;

    public WaterMarkGestureListener(WaterMarkImageView imageView) {
        super();
        view = imageView;
    }

    public boolean onDoubleTap(MotionEvent motionEvent) {
        return super.onDoubleTap(motionEvent);
    }

    public boolean onDown(MotionEvent motionEvent) {
        Logger.log("View", "MyGestureListener onDown");
        scrollStarted = false;
        lastX = motionEvent.getX();
        lastY = motionEvent.getY();
        if (view.waterMarkController != null) {
            int i = view.waterMarkController.hitTest(motionEvent.getX(), motionEvent.getY());
            // A hit code of 1 leaves motionEdge and the mode unchanged; 64 selects Move, 32
            // selects Rotate, and any other code selects Grow.
            if (i != 1) {
                view.motionEdge = i;
                WatermarkController controller = view.waterMarkController;
                EditMode mode = EditMode.Grow;
                if (i == 64) {
                    mode = EditMode.Move;
                } else if (i == 32) {
                    mode = EditMode.Rotate;
                }
                controller.setMode(mode);
            }
            view.onItemTouched(view.waterMarkController, i);
        }
        return super.onDown(motionEvent);
    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent currentEvent, float velocityX, float velocityY) {
        Logger.log("View", "MyGestureListener onFling");
        return super.onFling(motionEvent, currentEvent, velocityX, velocityY);
    }

    public boolean onScroll(MotionEvent motionEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
        // Multi-touch events and scrolls during an active pinch are ignored and return false.
        if (motionEvent != null && currentEvent != null && motionEvent.getPointerCount() <= 1 && currentEvent.getPointerCount() <= 1 && !view.scaleDetector.isInProgress()) {
            float x = currentEvent.getX();
            float y = currentEvent.getY();
            if (!scrollStarted) {
                scrollStarted = true;
            } else {
                float dx = lastX - x;
                float dy = lastY - y;
                lastX = x;
                lastY = y;
                // Without a targeted watermark, the image pans only when it is zoomed in beyond
                // scale 1.
                if (view.waterMarkController == null || view.motionEdge == 1) {
                    if (view.getScale() > 1.0f) {
                        moveView(-distanceX, -distanceY);
                    }
                } else {
                    // The negated delta is the movement since the previous event, e.g. lastX 100
                    // and x 110 pass +10.
                    view.waterMarkController.onDrag(view.motionEdge, currentEvent, -dx, -dy);
                    WaterMarkListener listener = view.waterMarkListener;
                    if (listener != null) {
                        listener.onItemMove(view.waterMarkController);
                    }
                }
            }
            return super.onScroll(motionEvent, currentEvent, distanceX, distanceY);
        }
        return false;
    }

    public PointF moveView(float dx, float dy) {
        view.panBy(dx, dy);
        // Pans, then recenters the image through the view and returns its result.
        return view.centerImage(true, true);
    }

    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        Logger.log("View", "MyGestureListener onSingleTapConfirmed");
        if (view.waterMarkController != null && view.waterMarkController.isSelected()) {
            view.waterMarkController.checkTap(motionEvent.getX(), motionEvent.getY());
        }
        return super.onSingleTapConfirmed(motionEvent);
    }

    public boolean onSingleTapUp(MotionEvent motionEvent) {
        Logger.log("View", "MyGestureListener onSingleTapUp");
        if (view.waterMarkController != null) {
            int i = view.waterMarkController.hitTest(motionEvent.getX(), motionEvent.getY());
            // A tap on a hit with bit 64 set is consumed and returns true; any other tap resets
            // the mode to None.
            if ((i & 64) == 64) {
                WaterMarkListener listener = view.waterMarkListener;
                if (listener != null) {
                    listener.onItemTap(view.waterMarkController);
                }
                return true;
            }
            view.waterMarkController.setMode(EditMode.None);
        }
        return super.onSingleTapUp(motionEvent);
    }
}
