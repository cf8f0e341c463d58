/*
 * Callbacks through which ScaleDetector starts, steps through and finishes a pinch.
 */
package com.pelrofen.gesture;

public interface ScaleListener {

    public boolean onScaleBegin(ScaleDetector detector);

    public boolean onScale(ScaleDetector detector);

    public void onScaleEnd(ScaleDetector detector);

}
