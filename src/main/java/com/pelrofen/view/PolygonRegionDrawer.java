/*
 * Keeps an editable four-corner selection over an image view and draws it: a translucent mask
 * outside the quadrilateral, its outline, and a handle at each corner and edge midpoint. Corners
 * are stored as x,y pairs and numbered 1 to 4 by the methods. Edge n joins corners n and n+1, and
 * edge 4 closes back to corner 1. findNearestPoint must run before moveSelectedCorner or moveEdge,
 * because it sets the selectedIndex and mode they read. Every move is bounded by the region given
 * to setRegion.
 */
package com.pelrofen.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;

public class PolygonRegionDrawer{
	
	/**
	 * Throws IllegalArgumentException when the handle bitmap cannot be decoded, including after a
	 * caught OutOfMemoryError; pointRadius is half the bitmap width so handles centre on their
	 * points.
	 */
	public PolygonRegionDrawer(View view){
		this.view = view;
		path = new Path();
		maskPaint.setARGB(64, 50, 50, 50);
		borderPaint.setColor(0xff00deff);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(3f);

        try {
            dragPointBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.dragpoint);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        cornerBitmap = dragPointBitmap;
        midBitmap = dragPointBitmap;
        if(dragPointBitmap==null) {
        	throw new IllegalArgumentException();
        }
        pointRadius = dragPointBitmap.getWidth() / 2;
	}
	
	View view;
	
	RectF region;
	
	/**
	 * Four corners as x,y pairs; corner n (1 to 4) is at indices 2n-2 and 2n-1.
	 */
	float points[] = new float[8];
	/**
	 * Edge midpoints in the same layout, recomputed by updateMidPoints, which draw also calls each
	 * frame.
	 */
	float midPoints[] = new float[8];
	
	Paint borderPaint = new Paint();
	Paint maskPaint = new Paint();
	Path path;
	
	private boolean visible = true;
	private boolean enabled = true;
	private boolean hidden = false;
	
	/**
	 * Copies both arguments, then sorts and untangles the corners with normalizePoints; region
	 * bounds all later moves.
	 */
	public void setRegion(RectF region, float points[]){
		if(points == null || points.length != 8)
			throw new IllegalArgumentException("int points[]");
		
		this.region = new RectF(region);
		for(int i = 0; i < 8; i++){
			this.points[i] = points[i];
		}
		normalizePoints(this.points);
		updateMidPoints();
	}
	
	/**
	 * Re-normalises the corners in place; the midpoints catch up on the next draw.
	 */
	public void refresh() {
		normalizePoints(this.points);
	}
	
	public void setBorderColor(int color) {
		if (borderPaint != null) {
			borderPaint.setColor(color);
		}
	}
	
	/**
	 * Whether or not this point falls outside of the drawing region.
	 * 点位于区域之外返回true
	 */
	private boolean isOutside(float x, float y){
		if(region == null)
			return true;
		// RectF.contains leaves out the right and bottom edges, and the casts truncate toward
		// zero, so an x of -0.5 is tested as 0; isOutOfBounds instead counts all four edges as
		// inside.
		return !region.contains((int)x, (int)y);
	}
	
	private boolean isOutOfBounds(float xx, float yy, float dx, float dy){
		float x = xx + dx;
		float y = yy + dy;
		
		if(region == null)
			return true;
		return x < region.left || y < region.top || x > region.right || y > region.bottom;
	}
	
	public static void normalizePoints(float points[]){
		
		
		// Bubble sort of the four points by ascending y, moving each x together with its y.
		for(int l = 3; l > 0; l--)
			for(int i = 0; i < l; i++){
				if(points[i * 2 + 1] > points[(i + 1) * 2 + 1]){
					float t = points[i * 2];
					points[i * 2] = points[(i + 1) * 2];
					points[(i + 1) * 2] = t;
					
					t = points[i * 2 + 1];
					points[i * 2 + 1] = points[(i + 1) * 2 + 1];
					points[(i + 1) * 2 + 1] = t;
				}
			}
		
		// Fits the line y = kx + b through sorted points 1 and 2; for a vertical pair, k and b
		// stay zero and the x comparison below is used instead.
		float k = 0.0f, b = 0.0f;
		float dx = (points[4] - points[2]);
		float dy = (points[5] - points[3]);
		
		if(dx != 0.0f){
			k = dy/dx;
			b = points[5] - k*points[4];
		}
		
		float y1 = k*points[0] + b;
		float y2 = k*points[6] + b;
		
		boolean swap = false;
		
		// Example: sorted (0,0),(10,1),(0,10),(10,11) give k -0.9 and b 10, so y1 is 10 (above 0)
		// and y2 is 1 (below 11); the swap yields (0,0),(10,1),(10,11),(0,10), a path that no
		// longer crosses itself.
		if(k == 0.0f && b == 0.0f){
			if(points[0] > points[2] && points[6] < points[2] || points[0] < points[2] && points[6] > points[2])
				swap = true;
		}else if(y1 > points[1] && y2 < points[7] || y1 < points[1] && y2 > points[7])
			swap = true;
			   
		if(swap){
			float t = points[4];
			points[4] = points[6];
			points[6] = t;
			
			t = points[5];
			points[5] = points[7];
			points[7] = t;
		}
	}
	
	/**
	 * Accepts dragged corners only when the larger of two spans reaches 20. For even mode the
	 * spans are the x distances corner1-corner4 and corner2-corner3; for odd mode they are the y
	 * distances. For example, mode 1 with y values 0,0,15,15 gives spans 15 and 15 and is
	 * rejected. reorderPoints rotates the caller's array in place before the result is stored.
	 */
	public boolean setPointsIfLargeEnough(float points[]){
		
		if(points == null || points.length != 8)
			return false;
		float minLen;
		if(mode % 2 == 0)
			minLen = Math.abs(points[0] - points[6]) > Math.abs(points[2] - points[4])?Math.abs(points[0] - points[6]):Math.abs(points[2] - points[4]);
		else
			minLen = Math.abs(points[1] - points[7]) > Math.abs(points[3] - points[5])?Math.abs(points[1] - points[7]):Math.abs(points[3] - points[5]);
		if(minLen < 20){
			Logger.d("HightlightRegion", "isTooSmallRegion");
			return false;
		}
		float[] newPoints = reorderPoints(points);
		
		for(int i = 0; i < 8; i++){
			this.points[i] = newPoints[i]; 
		}
		updateMidPoints();
		return true;
	}
	
	/**
	 * Midpoint n averages corners n and n+1, and midpoint 4 wraps back to corners 4 and 1.
	 */
	private void updateMidPoints() {

		for (int i = 1; i < 4; i++) {
			midPoints[i * 2 - 2] = (points[i * 2 - 2] + points[i * 2]) / 2;
			midPoints[i * 2 - 1] = (points[i * 2 - 1] + points[i * 2 + 1]) / 2;
		}
		
		midPoints[6] = (points[6] + points[0]) / 2;
		midPoints[7] = (points[7] + points[1]) / 2;
	}
	

	
	/**
	 * When corners coincide, the selection passes to the lowest-numbered corner at the selected
	 * position, so repeated drags keep moving that one.
	 */
	public void moveSelectedCorner(float dx, float dy) {
		
		if(selectedIndex > 0) {
			float originX = points[selectedIndex * 2 - 2];
			float originY = points[selectedIndex * 2 - 1];
			for(int i = 1; i < 5; i++) {
				if(points[i * 2 - 2]==originX && points[i * 2 - 1]==originY) {
					selectedIndex = i;
					break;
				}
			}
			
			moveCorner(selectedIndex, dx, dy);
		}
		
	}
	
	/**
	 * Drops the whole step if the new position would leave region, even if only one axis
	 * overshoots.
	 */
	private void moveCorner(int cornerIndex, float dx, float dy) {
		float originX = points[cornerIndex * 2 - 2];
		float originY = points[cornerIndex * 2 - 1];
		if(isOutOfBounds(originX, originY, dx, dy))
			return;
		points[cornerIndex * 2 - 2] = originX + dx;
		points[cornerIndex * 2 - 1] = originY + dy;
		updateMidPoints();
	}

	/**
	 * All four corners must stay inside region after the shift, or none of them move; the
	 * midpoints are left for draw to recompute.
	 */
	public void moveRegion(float dx, float dy){

		for(int i = 1; i < 5; i++)
			if(isOutside(points[i * 2 - 2] + dx, points[i * 2 - 1] + dy))
				return;
		for(int i = 1; i < 5; i++){
			points[i * 2 - 2] += dx;
			points[i * 2 - 1] += dy;
		}
		
		view.invalidate();
	}
	
	/**
	 * Tests the axis-aligned bounding box of the corners, not the quad itself: corners
	 * (0,0),(10,0),(10,10),(0,5) give a 0..10 box, so (1,9) counts as inside.
	 */
	public boolean containsPoint(float x, float y) {
		float left=Float.MAX_VALUE, right=0, top=Float.MAX_VALUE, bottom=0;
		for(int i = 0; i < 4; i++){
			if(left > points[i * 2])
				left = points[i * 2];
			if(top > points[i * 2 + 1])
				top = points[i * 2 + 1];
			if(right < points[i * 2])
				right = points[i * 2];
			if(bottom < points[i * 2 + 1])
				bottom = points[i * 2 + 1];
		}
		RectF rect = new RectF(left, top, right, bottom);
		return rect.contains(x, y);
	}
	
	/**
	 * 查看是否包含某点，的确实包含其中一点则返回点编号（1~4），包含某边则返回边编号（5~8）
	 * </br></br>
	 * -----4------</br>
	 *  -       - ^</br>
	 *  |       | |</br>
	 *  1       3 |y</br>
	 *  |       | |</br>
	 *  -       - |</br>
	 *  ----2-----</br>
	 *  
	 *  x->
	 */
	int selectedIndex;
	/**
	 * Selected edge 1 to 4, set by an edge hit in findNearestPoint; it steers moveEdge, the span
	 * axis in setPointsIfLargeEnough, and the rotations in reorderPoints and getOrderedPoints.
	 */
	int mode;
	/**
	 * Half-width of the square hit box around a handle.
	 */
	final int minSize = 100;
	/**
	 * Scans corners and then midpoints, each from 4 down to 1. The strict comparison keeps the
	 * first of equal distances, so a corner beats a midpoint at the same distance. The nearest
	 * handle counts only if it lies within minSize on both axes. A corner hit returns 1 to 4 and
	 * sets selectedIndex, and a midpoint hit returns 5 to 8 and sets mode. A miss returns -1 and
	 * clears selectedIndex but keeps mode.
	 */
	public int findNearestPoint(float x, float y){

		int index = -1;
		double min = Double.MAX_VALUE;
		for(int i = 4; i > 0; i--){			
			double d = Math.sqrt((points[i * 2 - 2] - x)*(points[i * 2 - 2] - x) + (points[i * 2 - 1] - y)*(points[i * 2 - 1] - y));
			if (min > d){
				index = i;
				min = d;
			}
		}
		
		for(int i = 4; i > 0; i--){			
			double d = Math.sqrt((midPoints[i * 2 - 2] - x)*(midPoints[i * 2 - 2] - x) + (midPoints[i * 2 - 1] - y)*(midPoints[i * 2 - 1] - y));
			if (min > d){
				index = 4 + i;
				min = d;
			}
		}
		
		if(index <= 4){
			if(x > points[index * 2 - 2] - minSize 
			&& x < points[index * 2 - 2] + minSize 
			&& y > points[index * 2 - 1] - minSize 
			&& y < points[index * 2 - 1] + minSize){
				selectedIndex = index;
				return index;
			}
		}else{
			if(x > midPoints[(index-4) * 2 - 2] - minSize
			&& x < midPoints[(index-4) * 2 - 2] + minSize
			&& y > midPoints[(index-4) * 2 - 1] - minSize 
			&& y < midPoints[(index-4) * 2 - 1] + minSize){
				mode = index-4;
				return index;
			}
		}
		
		selectedIndex = -1;
		return -1;
	}
	
	/**
	 * Returns null when no corner is selected.
	 */
	public Point getSelectedPoint(){
		return getPoint(selectedIndex);
	}
	
	/**
	 * 序号由1开始
	 */
	public Point getPoint(int i){
		if(i > 0 && i < 5){
			// Coordinates are truncated to int.
			return new Point((int)points[i * 2 - 2], (int)points[i * 2 - 1]);
		}
		else{
			return null;
		}
	}
	
	/*
	 * --1--
	 * |   |
	 * 4   2
	 * |   |
	 * --3--
	 */
	
	public void moveEdge(float dx, float dy){
		// Edge n moves corners n and n+1, and edge 4 moves corners 1 and 4; each corner is
		// bounds-checked on its own, so near the region edge one corner may move while the other
		// stays.
		int i, j;
		if (mode == 1) {
			i = 1;
			j = 2;
		} else if (mode == 2) {
			j = 2;
			i = 3;
		} else if (mode == 3) {
			i = 4;
			j = 3;
		} else if (mode == 4) {
			i = 1;
			j = 4;
		} else {
			return;
		}
		shiftCorner(i, dx, dy);
		shiftCorner(j, dx, dy);
		updateMidPoints();
	}
	
	private void shiftCorner(int cornerIndex, float dx, float dy) {
		float originX = points[cornerIndex * 2 - 2];
		float originY = points[cornerIndex * 2 - 1];
		if(isOutOfBounds(originX, originY, dx, dy))
			return;
		points[cornerIndex * 2 - 2] = originX + dx;
		points[cornerIndex * 2 - 1] = originY + dy;
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	/**
	 * Requires view to be an ImageEditView, since it is cast below.
	 */
	public void draw(Canvas canvas){
		if(hidden) {
			return;
		}
				
		path.reset();
		
		path.moveTo(points[0], points[1]);
		path.lineTo(points[2], points[3]);
		path.lineTo(points[4], points[5]);
		path.lineTo(points[6], points[7]);
		path.lineTo(points[0], points[1]);

		canvas.save();
        // DIFFERENCE restricts drawing to outside the quad, so the mask darkens only the area
        // around the selection; save and restore remove that clip before the outline is drawn.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        Rect bounds = ((ImageEditView)view).getImageBounds();
        // Without image bounds, the whole visible drawing area of the view is masked.
        if( bounds == null ) {
       	 	bounds = new Rect();
       	 	view.getDrawingRect(bounds);
        }      				
        canvas.drawRect(bounds, maskPaint);        
        
        canvas.restore();
        
        canvas.drawPath(path, borderPaint);
        updateMidPoints();

        if(dragPointBitmap!=null && midBitmap!=null && cornerBitmap!=null) {
            // Each bitmap is offset by pointRadius so it centres on its point.
            canvas.drawBitmap(dragPointBitmap, points[0] - pointRadius, points[1] - pointRadius, null);
            canvas.drawBitmap(dragPointBitmap, points[2] - pointRadius, points[3] - pointRadius, null);
            canvas.drawBitmap(dragPointBitmap, points[4] - pointRadius, points[5] - pointRadius, null);
            canvas.drawBitmap(dragPointBitmap, points[6] - pointRadius, points[7] - pointRadius, null);

            canvas.drawBitmap(cornerBitmap, midPoints[0] - pointRadius, midPoints[1] - pointRadius, null);
            canvas.drawBitmap(midBitmap, midPoints[2] - pointRadius, midPoints[3] - pointRadius, null);
            canvas.drawBitmap(cornerBitmap, midPoints[4] - pointRadius, midPoints[5] - pointRadius, null);
            canvas.drawBitmap(midBitmap, midPoints[6] - pointRadius, midPoints[7] - pointRadius, null);
        }

	}
	
	/**
	 * Return an array of the points
	 */
	public float[] getPoints(){
		float[] result = new float[8];
		for(int i=0;i<8;i++){
			result[i] = points[i];
		}
		return result;
	}
	
	/**
	 * Unlike getPoints(), the points are returned in reverse order,
	 * rotated according to the selected edge.
	 */
	public float[] getOrderedPoints() {
		// Reverses the corner order, then rotates by mode. Under the same mode this undoes
		// reorderPoints, because the two rotations add up to four corner steps: 2+2, 1+3, 3+1, and
		// none for other modes.
		float[] result = new float[8];
		for(int i=0;i<8;i++){
			if (i%2 == 0) {
				result[i] = points[6-i];
			} else {
				result[i] = points[8-i];				
			}
		}
		
		switch(mode) {
		case 1:
			rotatePoints(result, 2);
			break;
		case 2:
			rotatePoints(result, 1);			
			break;
		case 4:
			rotatePoints(result, 3);			
			break;
		}
		
		return result;
	}
	
	/**
	 * Rotates the given array in place by mode, then returns a new array with the corner order
	 * reversed, where new corner j is rotated corner 3-j.
	 */
	private float[] reorderPoints(float[] movedPoints) {

		switch(mode) {
		case 1:
			rotatePoints(movedPoints, 2);
			break;
		case 2:
			rotatePoints(movedPoints, 3);
			break;
		case 4:
			rotatePoints(movedPoints, 1);
			break;
		}
		
		float[] rotatedPoints = new float[8];
		for(int i=0;i<8;i++){
			if (i%2 == 0) {
				rotatedPoints[i] = movedPoints[6-i];
			} else {
				rotatedPoints[i] = movedPoints[8-i];				
			}
		}
		
		return rotatedPoints;
	}

	/**
	 * Shifts corners left by shift positions with wrap-around, so shift 1 turns corners A,B,C,D
	 * into B,C,D,A. The 16-entry buffer holds the values twice, keeping indices up to 7 + 8 in
	 * range. Shifts outside 0 to 4 leave the array unchanged.
	 */
	private void rotatePoints(float[] points, int shift){
    	if (points == null || points.length != 8 || shift > 4 || shift < 0)
    		return;
    	
		float rotateBuffer[] = new float[16];
    	for(int i = 0; i < 16; i++)
    		rotateBuffer[i] = points[i % points.length];
    	for(int i = 0; i < 8; i++)
    		points[i] = rotateBuffer[i % points.length + shift*2];
    }
	
	/**
	 * Sets whether or not the selection should be visible.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	

    /**
     * Also sets visible to match enabled.
     */
    public void setEnabled(boolean enabled){
    	this.enabled = enabled;
    	if(enabled) visible = true;
    	else visible = false;
    }

    public boolean isEnabled() {
    	return this.enabled;
    }
    
    /**
     * Corner and edge point
     */
    private int pointRadius = 10;
	/**
	 * All three handle fields refer to the same decoded bitmap.
	 */
	private Bitmap dragPointBitmap;
	private Bitmap cornerBitmap;
    private Bitmap midBitmap;

    private final String tag = "HightlightRegion";
    
    
}
