package com.pelrofen.camscanner.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pelrofen.gesture.ScaleDetector;
import com.pelrofen.view.ImageViewTouchBase;

/**
 * Page view with one watermark drawn over it. Pinches zoom the page (WaterMarkScaleListener);
 * other gestures go to WaterMarkGestureListener, which moves, turns or resizes the watermark or
 * pans the page. The watermark's base matrix follows the page's matrix.
 */
public class WaterMarkImageView extends ImageViewTouchBase {
    WatermarkController waterMarkController;
    WaterMarkListener waterMarkListener;
    /** Last hit code of WatermarkController.hitTest; 1 is a miss. */
    int motionEdge = 1;
    final ScaleDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public WaterMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleDetector(context, new WaterMarkScaleListener(this));
        gestureDetector = new GestureDetector(context, new WaterMarkGestureListener(this));
    }

    public void setWaterMarkController(WatermarkController controller) {
        waterMarkController = controller;
        invalidate();
    }

    public void setWaterMarkListener(WaterMarkListener listener) {
        waterMarkListener = listener;
    }

    /**
     * A touch on the watermark selects it for editing (frame, delete button, text cursor); a
     * touch elsewhere (code 1) deselects it.
     */
    void onItemTouched(WatermarkController controller, int edge) {
        boolean hit = edge != 1;
        controller.setSelected(hit);
        controller.setDeleteButtonShown(hit);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        if (waterMarkController != null && waterMarkController.getBaseMatrix() != null) {
            waterMarkController.getBaseMatrix().set(matrix);
            waterMarkController.updateMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // The gesture listener sets the hit code only on a hit, so each gesture ends with a miss.
        if (event.getAction() == MotionEvent.ACTION_UP && motionEdge != 1) {
            motionEdge = 1;
            if (waterMarkController != null) {
                waterMarkController.setMode(EditMode.None);
                if (waterMarkListener != null) {
                    waterMarkListener.onItemRelease(waterMarkController);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waterMarkController != null) {
            waterMarkController.draw(canvas);
        }
    }
}
