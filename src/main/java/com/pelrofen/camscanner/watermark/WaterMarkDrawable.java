/*
 * Contract for a watermark that can measure, size, place and draw itself, and test whether a
 * rectangle is large enough for it.
 */
package com.pelrofen.camscanner.watermark;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface WaterMarkDrawable {
	public int getIntrinsicWidth();
	public int getIntrinsicHeight();
	public void draw(Canvas c);
	public void setSize(float width, float height);
	boolean isFitting(RectF rect);
	void setBounds(int left, int top, int right, int bottom);
}
