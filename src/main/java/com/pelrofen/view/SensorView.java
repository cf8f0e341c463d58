/*
 * Moves a bitmap inside a circular area according to two tilt angles. setAngles clamps the angles
 * and rejects readings that moved too little or too far from the last accepted pair. It maps an
 * accepted reading to a draw position and invalidates. resetPosition makes the next onDraw measure
 * the view, compute the scales and centre that updatePosition relies on, and draw the bitmap
 * centred. Later draws use the stored position. setBitmap supplies the bitmap and the half width
 * used for centring.
 */
package com.pelrofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class SensorView extends View {
	private Bitmap bitmap;

	private float drawX;
	private float drawY;

	private boolean needsCenter;

	private float bitmapWidth;
	private float bitmapHeight;

	public SensorView(Context context) {
		super(context);
	}

	public SensorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SensorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Zeroing lastX and lastY makes the next reading's distance be measured from 0,0.
	 */
	public void resetPosition() {
		needsCenter = true;
		lastX = 0;
		lastY = 0;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		halfSize = bitmapWidth / 2;
	}

	private float lastX = -1;
	private float lastY = -1;

	private float angleX = 0;
	private float angleY = 0;
	
	int sizeModeX = 2;
	int sizeModeY = 2;
	
	public void setAngles(float angleX, float angleY) {
		// valid starts true, and updatePosition clears it to reject the reading, in which case no
		// redraw is requested.
		valid = true;
		this.angleX = angleX;
		this.angleY = angleY;
		updatePosition();
		
		if(valid){
			invalidate();
		}
	}
	
	private void updatePosition() {
		// fold angles beyond +-135 back by 180 degrees
		if (angleX > 135f)
			angleX -= 180f;
		if (angleX < -135f)
			angleX += 180f;

		// Each axis is limited to -30..30 degrees, the 60-degree span that xScale and yScale
		// divide the view into.
		if (angleX > 30f)
			angleX = 30f;
		if (angleX < -30f)
			angleX = -30f;
		if (angleY > 30f)
			angleY = 30f;
		if (angleY < -30f)
			angleY = -30f;
		
		float dx = angleX - lastX;
		float dy = angleY - lastY;
		float distance = dx * dx + dy * dy;

		// This is a squared distance: a jump beyond about 31.6 degrees (the square root of 1000)
		// or a change under 1 degree is dropped, and lastX and lastY stay as they were.
		if (distance > 1000) {
			valid = false;
		}

		if (distance < 1) {
			valid = false;
		}
		
		if (valid) {
			lastX = angleX;
			lastY = angleY;

			float widthMap = angleY + 30f;
			float mapY = yScale * widthMap;
			// X is inverted: with a 300-pixel-wide view xScale is 5, so angleX 10 maps to (30 -
			// 10) * 5 = 100 and angleX -30 maps to 300.
			float mapX = (30 - angleX) * xScale;
			
			float offsetX = mapX - center;
			float offsetY = mapY - center;
			
			// keep the bitmap inside the circular area
			double r = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
			// Points beyond the circle of radius center - halfSize are pulled onto it along the
			// same direction: with centre 150, halfSize 20 and offset (130, 130), r is about 184
			// and the point becomes about (92, 92).
			double maxRadius = center - halfSize;
			if (r > maxRadius) {
				if (offsetX < 0) {
					mapX = (float) (center - Math.abs(offsetX / r) * maxRadius);
				} else {
					mapX = (float) (center + Math.abs(offsetX / r) * maxRadius);
				}
				
				if (offsetY < 0) {
					mapY = (float) (center - Math.abs(offsetY / r) * maxRadius);
				} else {
					mapY = (float) (center + Math.abs(offsetY / r) * maxRadius);
				}
			}
			
			// Subtracting halfSize from both coordinates puts the mapped point at the bitmap's
			// centre.
			this.drawX = mapX - halfSize;
			this.drawY = mapY - halfSize;
		} 
	}

	private float viewHeight = -1;
	private float viewWidth = -1;
	
	private float xScale;
	private float yScale;
	private float center;
	private float halfSize;
	
	private boolean valid;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!isInEditMode()) {
			if (needsCenter) {
				viewWidth = getMeasuredWidth();
				viewHeight = getMeasuredHeight();
				
				// center is half the width and serves as the centre for both axes.
				center = viewWidth/2;
				
				xScale = viewWidth / 60;
				yScale = viewHeight / 60;
				
	            final float mapX = (viewWidth - bitmapWidth)/2;
	            final float mapY = (viewHeight - bitmapWidth)/2;
	            
	            canvas.drawBitmap(bitmap, mapX, mapY, null);
	            
				needsCenter = false;
			} else {
				canvas.drawBitmap(bitmap, drawX, drawY, null);
			}
		}
	}
}
