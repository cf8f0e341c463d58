/*
 * Applies pinch zoom to the current page's image view. The new scale is the view's current scale
 * times the detector's factor, and the zoom is skipped when zoom is locked or the product is NaN.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.gesture.ScaleDetector;
import com.pelrofen.gesture.SimpleScaleListener;
import com.pelrofen.view.ImageViewTouchBase;

class PageScaleGestureListener extends SimpleScaleListener
{
    final ImagePageViewFragment fragment;

    PageScaleGestureListener(ImagePageViewFragment pageFragment)
    {
        fragment = pageFragment;
    }

    @Override
    public boolean onScale(ScaleDetector detector)
    {
        boolean handled;
        if (fragment.zoomLocked)
        {
            handled = false;
        } else
        {
            ImageViewTouchBase imageView = fragment.getCurrentImageView();
            Float scale = Float.valueOf(imageView.getScale() * detector.getScaleFactor());
            if (scale.isNaN())
            {
                handled = false;
            } else
            {
                // snap almost unscaled images back to their original size
                if (scale.floatValue() < 1.02F)
                {
                    // Values below 1.0 are also raised here. A scale of 2.0 with factor 0.4 gives
                    // 0.8, which becomes 1.0, so the image never shrinks under its base scale; 1.0
                    // times 1.01 also ends at 1.0.
                    scale = Float.valueOf(1.0F);
                }
                imageView.zoomTo(scale.floatValue());
                fragment.zoomChanged = true;
                handled = true;
            }
        }
        return handled;
    }
}
