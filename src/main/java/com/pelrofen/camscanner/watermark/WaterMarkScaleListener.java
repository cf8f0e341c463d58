/*
 * Applies pinch gestures to the view's zoom: the gesture factor multiplies the current scale, a
 * NaN result is ignored, and any scale below 1.02 snaps to 1.
 */
package com.pelrofen.camscanner.watermark;

import com.pelrofen.gesture.ScaleDetector;
import com.pelrofen.gesture.SimpleScaleListener;

public class WaterMarkScaleListener extends SimpleScaleListener {
	final WaterMarkImageView view;
	
	protected WaterMarkScaleListener(WaterMarkImageView waterMarkImageView) {
		this.view = waterMarkImageView;
	}
	
	@Override
	public boolean onScale(ScaleDetector detector) {
		float scale = detector.getScaleFactor() * this.view.getScale();
		float newScale;
		if (Float.isNaN(scale))
			return false;
		else
			newScale = scale;
		if (scale < 1.02F)
			newScale = 1.0F;

		this.view.zoomTo(newScale);
		return true;
	}
}
