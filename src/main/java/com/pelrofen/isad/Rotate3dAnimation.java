/*
 * Animation that turns a view about the vertical axis between two angles while shifting it in
 * depth, around a pivot resolved from the view or parent size. initialize must run first, because
 * it sets the pivot and creates the camera.
 */
package com.pelrofen.isad;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
	final PelrofenAdView adView;
	private final float fromDegrees;
	private final float toDegrees;
	private final float widthValue;
	private final float heightValue;
	private final float depth;
	private final boolean reverse;
	private Camera camera;
	private int widthType = 0;
	private int heightType = 0;
	private float pivotX;
	private float pivotY;

	public Rotate3dAnimation(PelrofenAdView adView, float fromDegrees,
			float toDegrees, int widthType, float widthValue, int heightType,
			float heightValue, float depth, boolean reverse) {
		this.adView = adView;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.widthValue = widthValue;
		this.heightValue = heightValue;
		this.depth = depth;
		this.reverse = reverse;
		this.widthType = widthType;
		this.heightType = heightType;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		// For example, RELATIVE_TO_SELF with 0.5 on a 200 px wide view gives a pivot x of 100.
		pivotX = resolveSize(widthType, widthValue, width, parentWidth);
		pivotY = resolveSize(heightType, heightValue, height, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		float degrees = fromDegrees
				+ (toDegrees - fromDegrees) * interpolatedTime;
		final float centerX = pivotX;
		final float centerY = pivotY;
		final Camera camera = this.camera;
		final Matrix matrix = t.getMatrix();

		camera.save();
		// With reverse, the depth offset grows from 0 to depth; otherwise it shrinks from depth to
		// 0. With depth 300 at time 0.5, both give 150, and 0 to 90 degrees gives 45.
		if (reverse) {
			camera.translate(0.0f, 0.0f, depth * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Shifting to the pivot before the camera matrix and back after it centres the rotation on
		// the pivot instead of the top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
