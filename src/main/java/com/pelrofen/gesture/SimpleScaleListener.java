/*
 * Default ScaleListener: it accepts every start but consumes no step, so the detector keeps
 * measuring from the first event of the gesture.
 */
package com.pelrofen.gesture;

public class SimpleScaleListener implements ScaleListener {

    @Override
    public boolean onScaleBegin(ScaleDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleDetector detector) {
    }

}
