/*
 * Draws a round magnifier lens that shows the source bitmap around a touched point. show maps the
 * touch through the inverse of the caller's image matrix to find the source point and places the
 * lens in a top corner. onDraw clips to a circle, draws the rotated source so that point sits at
 * the lens center, and frames it. hide moves the center to -1 so nothing is drawn.
 */
package com.pelrofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;

public class MagnifierView extends View {
	private final static String TAG = "MagnifierView";
	/**
	 * Static, so setSource on any instance changes the radius for all of them.
	 */
	private static float magnifierRadius = 60; // magnifier bitmap's radius
	private static float outerRadius = 60;
	private float offset;
	
	Bitmap sourceBitmap;
	Bitmap magnifierFrame;
	
	float sourceX;
	float sourceY;
	float imageWidth;
	float imageHeight;
	
	Matrix shaderMatrix = new Matrix();
	Path clipPath = new Path();
	private static float dockBarHeight = 90;
	float centerX = -1;
	float centerY = -1;
	
	int rotation = 0;

	public MagnifierView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Uses a software layer because clipPath is not supported by hardware-accelerated canvases
		// on older Android versions.
		useSoftwareLayer();
	}

	public MagnifierView(Context context, AttributeSet attrs) {
		super(context, attrs);
		useSoftwareLayer();
	}

	public MagnifierView(Context context) {
		super(context);
		useSoftwareLayer();
	}
    
	public void setSource(Bitmap source, RectF scaledRect) {
		sourceBitmap = source;
		imageWidth = scaledRect.right;
        imageHeight = scaledRect.bottom;
		if (magnifierFrame == null) {
			magnifierFrame = BitmapFactory
                    .decodeResource(getResources(), R.drawable.magnifier);
		}
        
		magnifierRadius = getResources().getDimension(R.dimen.magnifier_radius);
        dockBarHeight = getResources().getDimension(R.dimen.dock_bar_height);
        outerRadius = magnifierRadius;
        // Touches inside this distance of the top-left corner move the lens to the right; here it
        // is three radii.
        offset = magnifierRadius * 2 + outerRadius;
        Logger.i(TAG, "mOffset="+offset+" RADIUS="+magnifierRadius);
        Logger.i(TAG, "imgWidth="+imageWidth+" imgHeight="+imageHeight);
	}

	private void useSoftwareLayer() {
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.recycle(magnifierFrame);
		magnifierFrame = null;
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	// A negative center means hidden.
    	if (centerX < 0 || centerY < 0) {
    		return;
    	}
    	if (sourceBitmap == null || sourceBitmap.isRecycled()) {
    		return;
    	}
    	
    	shaderMatrix.reset();
        // Translates the source point to the lens center, then rotates about that center to match
        // the source orientation.
        shaderMatrix
                .postTranslate(-sourceX + centerX, -sourceY + centerY
                - 0);
        shaderMatrix.postRotate(rotation, centerX, centerY);
        // clip to a circle slightly inside the magnifier frame
        clipPath.reset();
        // Clipping 6 pixels inside the radius keeps the image under the frame's rim.
        clipPath.addCircle(centerX, centerY, magnifierRadius - 6,
                Path.Direction.CW);
        canvas.save();
        try {
            canvas.clipPath(clipPath, Region.Op.INTERSECT);
        } catch (UnsupportedOperationException e) {
            // If clipping still fails, later frames fall back to a software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            Logger.i(TAG, "UnsupportedOperationException");
        }
    	// Black fills parts of the lens outside the bitmap.
    	canvas.drawColor(0xff000000);
    	canvas.drawBitmap(sourceBitmap, shaderMatrix, null);
        canvas.restore();
        canvas.drawBitmap(magnifierFrame, centerX - magnifierRadius + 2, centerY
                - magnifierRadius + 3, null);
	}
    
    public void show(float x, float y, int rotation, Matrix matrix) {
    	float[] r = new float[]{x, y};
    	Matrix mm = new Matrix();
    	matrix.invert(mm);
    	mm.mapPoints(r);
    	this.sourceX = r[0];
    	this.sourceY = r[1];
    	this.rotation = rotation;
    	
    	updateCenter(x, y);
    	invalidate();
    	if (getVisibility() != View.VISIBLE) {
    	    setVisibility(View.VISIBLE);
    	}
    }
    
    public void hide() {
    	centerX = -1;
    	centerY = -1;
    	invalidate();
    	setVisibility(View.GONE);
    }
    
    private void updateCenter(float x, float y) {
    	// Lens goes to the top right when the touch is near the top-left corner, otherwise to the
    	// top left; either way it stays 5 pixels below the top.
    	if (x < offset && y < offset) {
    		centerX = getWidth() - magnifierRadius - 5;
    		centerY = magnifierRadius + 5;
    	}
    	else {
    		centerX = magnifierRadius;
    		centerY = magnifierRadius + 5;
    	}
    }
}
