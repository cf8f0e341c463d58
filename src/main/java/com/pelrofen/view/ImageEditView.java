/*
 * An image view that draws a four-corner crop polygon through PolygonRegionDrawer and lets the
 * user drag its corners and edges. The drawer holds points in view coordinates. setCropPoints
 * takes points in caller units, multiplies them by a scale to get bitmap pixels and maps them
 * through the image matrix; getCropPoints does the inverse. While editable, a touch picks a corner
 * drag or an edge drag. Edge drags first try ScannerEngine.adjustBound and fall back to a plain
 * edge move, and an EditCallback hears about selections and changes. It can also draw an overlay
 * bitmap shown only above a horizontal line.
 */
package com.pelrofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelrofen.camscanner.bitmapcache.RotatableBitmap;
import com.pelrofen.scanner.ScannerEngine;
import com.pelrofen.settings.Logger;

public class ImageEditView extends ImageViewTouchBase {

    private static final String TAG = "ImageEditView";
    
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAW_REGION = 1;
    private static final int MODE_DRAG_EDGE = 2;
    private static final int MODE_MOVE_REGION = 3;
    
    /**
     * Chosen on ACTION_DOWN from the handle that was hit, and reset to MODE_NONE on ACTION_UP.
     */
    private int touchMode = MODE_NONE;
    private PolygonRegionDrawer cropController;
    /**
     * Last touch position in view coordinates; drag deltas are measured from it.
     */
    private float lastX;
    private float lastY;
    /**
     * When false, touches go to the base class instead of editing the crop.
     */
    private boolean editable = true;
    
    // fields for scan and crop
    private Bitmap overlayBitmap;
    /**
     * Pixel row down to which the overlay bitmap is drawn.
     */
    private int lineY = 0;
    private Paint linePaint;
    Rect clipRect = new Rect();
    RectF drawBounds = new RectF();
    private int lineColor = Color.argb(255, 0, 222, 255);
    /**
     * Tolerance passed to adjustBound, set to 20/scale by setCropPoints.
     */
    private int handleRadius = 20;
    /**
     * Factor from caller point units to bitmap pixels, stored by setCropPoints.
     */
    private float scale;
    /**
     * Last editable points and scale, reapplied when layout changes. This field holds the caller's
     * own array.
     */
    private float[] savedPoints;
    private float savedScale;
    /**
     * Set while a drag moves the crop and reported to the callback on ACTION_UP.
     */
    private boolean boundsChanged = false;
    /**
     * Scaled, ordered crop points copied just before an adjusted edge is applied.
     */
    private int[] cachedBounds = new int[4*2];
    private RectF imageBounds = new RectF();
    /**
     * Reused on each touch event to hold the inverse of the image matrix.
     */
    private Matrix inverseMatrix = new Matrix();
    private EditCallback editCallback;
    
    
    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayer();
        if(cropController == null) {
            cropController = new PolygonRegionDrawer(this);
        }
        
    }

    public ImageEditView(Context context) {
        super(context);
        initLayer();
        if(cropController == null) {
            cropController = new PolygonRegionDrawer(this);
        }
        
    }
    
    public void setEditCallback(EditCallback callback) {
        this.editCallback = callback;
    }
    
    /**
     * Runs drawing in a software layer on API 11 and above.
     */
    private void initLayer() {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setCropVisible(boolean flag) {
        cropController.setEnabled(flag);
        invalidate();
    }
    
    public boolean isCropVisible() {
        return cropController.isEnabled();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        
    }
    
    // start of scan and crop functions
    public void setOverlayBitmap(Bitmap bitmap) {
        overlayBitmap = bitmap;
        if(linePaint == null) {
            linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setColor(Color.GREEN);
        }
    }
    
    public void setLineRatio(int p) {
        // p is a percentage of the view height; height 800 and p 25 give row 200.
        lineY = (int) (getHeight() * p / 100.0f);
        invalidate();
    }
    
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * Bitmap rectangle mapped into view coordinates, or null when no bitmap is loaded.
     */
    public Rect getImageBounds() {
        Rect bounds  = null;
        
        if(bitmapHolder != null && bitmapHolder.getBitmap() != null) {
            RectF r = new RectF(0, 0, bitmapHolder.getBitmap().getWidth(),
                    bitmapHolder.getBitmap().getHeight());
            Matrix mtx = getImageViewMatrix();
            mtx.mapRect(r);
            bounds = new Rect((int) r.left, (int) r.top, (int) r.right,  (int) r.bottom);
        }
        
        return bounds;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Crop drawing is clipped to the shown bitmap grown by the border padding on each side, so
        // handles at the image edge are not cut off.
        canvas.save();
        if(bitmapHolder != null && bitmapHolder.getBitmap() != null) {
            float padding = getBorderPadding();
            drawBounds.set(0 - padding, 0 - padding, bitmapHolder.getBitmap().getWidth() + padding, bitmapHolder.getBitmap().getHeight() + padding);
            Matrix mtx = getImageViewMatrix();
            mtx.mapRect(drawBounds);
            canvas.clipRect(drawBounds);
        }
        cropController.setBorderColor(lineColor);
        cropController.draw(canvas);
        canvas.restore();
        // The overlay uses the same image matrix as the photo and is clipped to rows 0..lineY; the
        // line is drawn one pixel below that.
        if(overlayBitmap != null) {
            clipRect.set(0, 0, getWidth(), lineY);
            canvas.save();
            canvas.clipRect(clipRect);
            canvas.drawBitmap(overlayBitmap, getImageMatrix(), null);
            canvas.restore();
            if(linePaint != null) {
                canvas.drawLine(0, lineY+1, getWidth(), lineY+1, linePaint);
            }
        }
    }
    
    /**
     * pts needs at least 8 values, four x,y pairs. Example: pair (10,20) with s 2 becomes bitmap
     * pixel (20,40) before the image matrix maps it to view coordinates. The region bounds are the
     * bitmap rectangle, or an empty rectangle if there is no bitmap. handleRadius becomes 20/s, so
     * 10 for s 2.
     */
    public void setCropPoints(float[] pts, float s, boolean editable) {
        float[] points = new float[4*2];
        for (int i = 0; i < points.length; i++) {
            points[i] = pts[i]*s;
        }                
                
        Matrix m = new Matrix(getImageMatrix());
        m.mapPoints(points);
        RectF regionBounds = new RectF();
        int width = 0, height = 0;
        if(bitmapHolder.getBitmap() != null) {
            width = bitmapHolder.getBitmap().getWidth();
            height = bitmapHolder.getBitmap().getHeight();
        }
        regionBounds.set(0, 0, width, height);
        m.mapRect(regionBounds);
        cropController.setRegion(regionBounds, points);
        if(editable) {
            this.editable = true;
            this.savedPoints = pts;
            this.savedScale = s;
        } else {
            // A non-editable call leaves the saved points alone, but reapplyCrop skips them while
            // editable is false.
            this.editable = false;
        }
        
        invalidate();
        
        this.scale = s;
        this.handleRadius = (int) (20.f/scale);
    }
    
    /**
     * Corners run clockwise from top-left and use the last pixel inclusively. Size {1000,750}
     * gives (0,0),(999,0),(999,749),(0,749); a null size leaves all eight values at 0.
     */
    public void setDefaultCrop(float s, String imageSize) {
        float[] points = new float[4*2];
        int[] size = Logger.getSize(imageSize);
        if(size != null) {
            points[0] = 0;
            points[1] = 0;
            points[2] = size[0] - 1;
            points[3] = 0;
            points[4] = size[0] - 1;
            points[5] = size[1] - 1;
            points[6] = 0;
            points[7] = size[1] - 1;
        }
        setCropPoints(points, s, true);
    }
    
    private void reapplyCrop() {
        if(editable && savedPoints != null) {
            setCropPoints(savedPoints, savedScale, true);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // The image matrix may change with the view size, so the saved points are mapped again.
        if(changed) {
            reapplyCrop();
        }
    }
    
    /**
     * Points are read in caller units before the bitmap changes, then reapplied with the same
     * scale, so the crop keeps its place on the image.
     */
    public void setPage(RotatableBitmap page, boolean editable) {
        float[] pts = getCropPointsFloat(false);
        setBitmapHolder(page, true);
        
        setCropPoints(pts, scale, editable);
    }
    
    public void setEditMode(boolean edit) {
        cropController.setVisible(edit);
        cropController.setHidden(!edit);
        this.editable = edit;
        invalidate();
    }
    
    /**
     * Maps the drawer's view points back to bitmap pixels and normalizes them. Unless actualSize,
     * it divides by scale to return caller units, then truncates to int.
     */
    public int[] getCropPoints(boolean actualSize) {
        float[] points = cropController.getPoints();
        Matrix m = new Matrix();
        
        getImageMatrix().invert(m);
        m.mapPoints(points);

        PolygonRegionDrawer.normalizePoints(points);        
        
        if(!actualSize) {
            for (int i = 0; i < 4*2; i++) {
                points[i] = points[i]/scale;
            }
        }
        int[] ipoints = new int[points.length];
        for (int i = 0; i < ipoints.length; i++) {
            ipoints[i] = (int) points[i];
        }
        return ipoints;
    }
    
    /**
     * Like getCropPoints but without normalization or truncation.
     */
    public float[] getCropPointsFloat(boolean actualSize) {
        float[] points = cropController.getPoints();
        Matrix m = new Matrix();
        
        getImageMatrix().invert(m);
        m.mapPoints(points);

        if(!actualSize) {
            for (int i = 0; i < 4*2; i++) {
                points[i] = points[i]/scale;
            }
        }
        
        return points;
    }

    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        if(!editable) {
            return super.onTouchEvent(event);
        } else {
            float x = event.getX();
            float y = event.getY();
            
            // Recomputed on every event because the image matrix can change between touches.
            inverseMatrix.reset();
            this.getImageMatrix().invert(inverseMatrix);
            
            float[] p = new float[2];
            
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    
                    int hitCorner = cropController.findNearestPoint(x, y);
                    
                    // findNearestPoint codes 1-4 are treated as corners and 5-8 as edges; anything
                    // else leaves touchMode as set by the last ACTION_UP.
                    if(hitCorner >= 1 && hitCorner <= 4) {
                        touchMode = MODE_DRAW_REGION;
                        lastX = x;
                        lastY = y;
                        
                        Point pt = cropController.getSelectedPoint();
                        if(pt != null) {
                            p[0] = pt.x;
                            p[1] = pt.y;
                            inverseMatrix.mapPoints(p);
                            // notify edit callback
                            if(editCallback != null) {
                                editCallback.onPointSelected(pt.x, pt.y);
                            }
                        }
                    } else if(hitCorner >= 5 && hitCorner <= 8) {
                        touchMode = MODE_DRAG_EDGE;
                        lastX = x;
                        lastY = y;
                    } else {
                        cropController.containsPoint(x, y);
                    }
                    break;
                    
                case MotionEvent.ACTION_UP:
                    
                    if(touchMode == MODE_DRAW_REGION) {
                        // notify edit callback
                        if(editCallback != null) {
                            editCallback.onPointReleased();
                        }
                    }
                    
                    // The flag is cleared only when a callback exists; without one the drawer is
                    // still refreshed on every later lift.
                    if(boundsChanged) {
                        if(editCallback != null) {
                            editCallback.onBoundsChanged();
                            boundsChanged = false;    
                        }

                        cropController.refresh();
                        invalidate();
                    }
                    
                    touchMode = MODE_NONE;
      
                    break;
                    
                case MotionEvent.ACTION_MOVE:
                    if(touchMode == MODE_DRAW_REGION) {
                        
                        p[0] = x;
                        p[1] = y;
                        inverseMatrix.mapPoints(p);
                        
                        // The union of the polygon's bounding box before and after the move is
                        // redrawn, so both the old and the new outline update.
                        Rect ir1 = getInvalidRect();
                        cropController.moveSelectedCorner(x - lastX, y - lastY);
                        Rect newRegion = getInvalidRect();
                        newRegion.union(ir1);
                        invalidate(newRegion);
                        
                        Point pt = cropController.getSelectedPoint();
                        if(pt != null) {
                            p[0] = pt.x;
                            p[1] = pt.y;
                            inverseMatrix.mapPoints(p);
                            if(editCallback != null) {
                                editCallback.onPointSelected(pt.x, pt.y);
                            }
                            
                            // A move event with no actual motion does not count as a change.
                            if(x - lastX != 0 || y - lastY != 0) {
                                boundsChanged = true;
                            }
                        }
                    
                        lastX = x;
                        lastY = y;
                    } 
                    else if(touchMode == MODE_DRAG_EDGE) {
                        p[0] = x;
                        p[1] = y;
                        inverseMatrix.mapPoints(p);
                       
                        // check for inner crop line
                        float[] points = cropController.getOrderedPoints();
                        inverseMatrix.mapPoints(points);
                        
                        int [] spoints = new int[8];
                        for (int i = 0; i < spoints.length; i++) {
                            spoints[i] = Math.round(points[i]/scale);
                        }
                        int[] adjusted = new int[8];
                        int[] filt = { Math.round(p[0]/scale), Math.round(p[1]/scale) };
                        
                        int width = 0, height = 0;
                        if(bitmapHolder.getBitmap() != null) {
                            width = bitmapHolder.getBitmap().getWidth();
                            height = bitmapHolder.getBitmap().getHeight();
                        }
                        
                        imageBounds.set(0, 0, width, height);
                        // Moves whose touch point falls outside the bitmap are ignored for edge
                        // dragging.
                        if(!imageBounds.contains(p[0], p[1])) {
                            break;
                        }
                        
                        // A negative result means no adjusted edge was found, and the edge simply
                        // follows the finger's delta.
                        int retCode = ScannerEngine.adjustBound(spoints, filt, adjusted, handleRadius);
                        if(retCode < 0) {
                            Rect r1 = getInvalidRect();
                            cropController.moveEdge(x - lastX, y - lastY);
                            Rect r2 = getInvalidRect();
                            r2.union(r1);
                            invalidate(r2);
                            
                            if(x - lastX != 0 || y - lastY != 0) {
                                boundsChanged = true;
                            }
                            lastX = x;
                            lastY = y;
                            break;
                        }
                        
                        for (int i = 0; i < spoints.length; i++) {
                            cachedBounds[i] = spoints[i];
                        }
                        
                        // Adjusted points go back to bitmap pixels. Any coordinate outside the
                        // image is clamped to 0 or the bitmap size; with scale 2 and width 1000, x
                        // 510 is over 500 and becomes 1000.
                        float[] newCrop = new float[8];
                        for (int i = 0; i < adjusted.length; i++) {
                            newCrop[i] = adjusted[i] * scale;
                        }
                        imageBounds.set(0, 0, width/scale, height/scale);
                        for (int i = 0; i < adjusted.length; i+=2) {
                            if(!imageBounds.contains(adjusted[i], adjusted[i+1]))  {
                               if(adjusted[i] < 0) newCrop[i] = 0;
                               if(adjusted[i] > width/scale) newCrop[i] = width;
                               if(adjusted[i+1] < 0) newCrop[i+1] = 0;
                               if(adjusted[i+1] > height/scale) newCrop[i+1] = height;
                            }
                        }
                        
                        // Back to view coordinates. The drawer applies the points only if the
                        // region is large enough.
                        Matrix m = new Matrix(getImageMatrix());
                        m.mapPoints(newCrop);
                        Rect invalidRect = getInvalidRect();
                        cropController.setPointsIfLargeEnough(newCrop);
                        Rect invalidRect2 = getInvalidRect();
                        invalidRect2.union(invalidRect);
                        invalidate(invalidRect2);
                        
                        this.boundsChanged = true;
                        
                        lastX = x;
                        lastY = y;
                        
                    }
                    else if(touchMode == MODE_MOVE_REGION) {
                        cropController.moveRegion(x - lastX, y - lastY);
                        lastX = x;
                        lastY = y;
                        Logger.debug(TAG, "MODE_MOVE_REGION");
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Bounding box of the drawer's four points in view coordinates, padded by the border padding
     * so handles are inside the redraw area.
     */
    private Rect getInvalidRect() {
        float[] pts = cropController.getPoints();
        
        float minx = pts[0];
        for (int i = 0; i < pts.length; i+=2) {
            if(pts[i] < minx) minx = pts[i];
        }
        
        float maxx = pts[0];
        for (int i = 0; i < pts.length; i+=2) {
            if(pts[i] > maxx) maxx = pts[i];
        }
        
        float miny = pts[1];
        for (int i = 1; i < pts.length; i+=2) {
            if(pts[i] < miny) miny = pts[i];
        }
        
        float maxy = pts[1];
        for (int i = 1; i < pts.length; i+=2) {
            if(pts[i] > maxy) maxy = pts[i];
        }
        
        return new Rect((int) (minx - getBorderPadding()), 
                        (int) (miny - getBorderPadding()), 
                        (int) (maxx + getBorderPadding()), 
                        (int) (maxy + getBorderPadding()));
    }

}
