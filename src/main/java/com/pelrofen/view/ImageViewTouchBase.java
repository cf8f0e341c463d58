/*
 * Displays a bitmap in an ImageView through a matrix built from two parts. fitMatrix rotates the
 * bitmap and scales and centers it to fit the view, and suppMatrix holds the user's zoom and pan
 * on top of that. A bitmap set before the view has a width is deferred and replayed in onLayout,
 * which also refits the bitmap on every layout. Zoom and pan calls change suppMatrix, after which
 * centerImage centers a small image or pulls a large one's edges flush. A replaced bitmap is
 * handed to the listener.
 */
package com.pelrofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelrofen.camscanner.bitmapcache.RotatableBitmap;

public abstract class ImageViewTouchBase extends ImageView {

	protected Matrix					fitMatrix			= new Matrix();
	protected Matrix					suppMatrix			= new Matrix();
    private final Matrix 				combinedMatrix 		= new Matrix();
    private final float[] 				matrixValues 		= new float[9];

    /**
     * Holds the bitmap currently shown and its rotation; fitting and max zoom read from it.
     */
    protected final RotatableBitmap 	bitmapHolder 		= new RotatableBitmap(null);

    /**
     * Upper limit for zoomAt, recomputed from the bitmap and the layout size each time a bitmap is
     * set on a laid-out view.
     */
    float								maxZoom;

    /**
     * Stays -1 until the first layout.
     */
    int									layoutWidth 		= -1;
    int 								layoutHeight 		= -1;

    protected Handler					handler 			= new Handler();

    /**
     * Holds only the latest deferred setBitmapHolder request; a newer request before layout
     * replaces it.
     */
    private Runnable 					pendingRunnable 	= null;

    private BitmapCallback 				listener;

    public void setListener(BitmapCallback listener) {
        this.listener = listener;
    }
    
    public ImageViewTouchBase(Context context) {
        super(context);
        initScaleType();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleType();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        this.layoutWidth = right - left;
        this.layoutHeight = bottom - top;

        Runnable r = pendingRunnable;
        if (r != null) {
            // Cleared before running, so a request that defers itself again is kept for the next
            // layout.
            pendingRunnable = null;
            r.run();
        }

        // Refits to the new size but keeps suppMatrix, so the user's zoom and pan survive the
        // layout.
        if (bitmapHolder.getBitmap() != null) {
            computeFitMatrix(bitmapHolder, fitMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    public boolean zoomOutIfLarger() {
        boolean ret = false;
        // getScale is 1 when the image is at its fitted size; only a zoom-in is undone.
        if (getScale() > 1.0f) {
        	zoomTo(1.0f);
            ret = true;
        }
        return ret;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setBitmapWithRotation(bitmap, 0);
    }

    private void setBitmapWithRotation(Bitmap bitmap, int rotation) {
    	super.setImageBitmap(bitmap);
        Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }
        Bitmap oldBitmap = bitmapHolder.getBitmap();
        bitmapHolder.setBitmap(bitmap);
        bitmapHolder.setRotation(rotation);
        // The previous bitmap goes to the listener only if it differs from the new one.
        if (oldBitmap != null && oldBitmap != bitmap && listener != null) {
            listener.onBitmapReady(oldBitmap);
        }
    }

    public void clearBitmap() {
        setBitmap(null, true);
    }

    public void setBitmap(Bitmap bitmap, boolean willBeRecycledByOthers) {
        // The flag becomes setBitmapHolder's resetSupp, so true also clears zoom and pan.
        setBitmapHolder(new RotatableBitmap(bitmap), willBeRecycledByOthers);
    }

    public void resetSuppMatrix() {
        suppMatrix.reset();
    }
    
    public void setBitmapHolder(RotatableBitmap holder, boolean resetSupp) {
        // getWidth is 0 before layout, so the request is queued and onLayout runs it.
        if (getWidth() <= 0) {
            pendingRunnable = new ImageSetTask(this, holder, resetSupp);
        } else {
            Bitmap bitmap = holder.getBitmap();
            if (bitmap != null) {
                computeFitMatrix(holder, fitMatrix);
                setBitmapWithRotation(bitmap, holder.getRotation());
            } else {
                fitMatrix.reset();
                setImageBitmap(null);
            }
            if (resetSupp) {
                suppMatrix.reset();
            }
            setImageMatrix(getImageViewMatrix());
            maxZoom = computeMaxScale();
        }
    }

    /**
     * Each requested axis is handled separately, the result is applied to the view, and the
     * offsets used are returned.
     */
    public PointF centerImage(boolean horizontal, boolean vertical) {
    	if (bitmapHolder.getBitmap() == null) {
            return null;
        }
    	Matrix m = getImageViewMatrix();
    	RectF rect = new RectF(0, 0, bitmapHolder.getBitmap().getWidth(), bitmapHolder.getBitmap().getHeight());
        m.mapRect(rect);
        float height = rect.height();
        float width = rect.width();

        float dx = 0;
        float dy = 0;

        if (vertical) {
        	int viewHeight = getHeight();
        	// Example: view height 800, image height 500 at top 100 gives dy = 150 - 100 = 50,
        	// which centers it.
        	if (height < viewHeight) {
        		dy = (viewHeight - height) / 2 - rect.top;
        	}
        	else if (rect.top > 0) {
        		dy = -rect.top;
        	}
        	else if (rect.bottom < viewHeight) {
        		dy = getHeight() - rect.bottom;
        	}
        }

        if (horizontal) {
        	int viewWidth = getWidth();
        	if (width < viewWidth) {
        		dx = (viewWidth - width) / 2 - rect.left;
        	}
        	else if (rect.left > 0) {
        		dx = -rect.left;
        	}
        	else if (rect.right < viewWidth) {
        		dx = viewWidth - rect.right;
        	}
        }

        panBy(dx, dy);
        setImageMatrix(getImageViewMatrix());
        return new PointF(dx, dy);
    }

    private void initScaleType() {
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Reuses one buffer, so the value must be read before the next call.
     */
    protected float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    protected float getMatrixScaleX(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    /**
     * Reads suppMatrix alone, so the fit scale does not count and 1 means the fitted size.
     */
    public float getScale() {
        return getMatrixScaleX(suppMatrix);
    }

    private float borderPadding = 0;
    public void setBorderPadding(float padding) {
    	borderPadding = padding;
    }
    
    public float getBorderPadding() {
    	return borderPadding;
    }

    /**
     * The holder's display height is used as w and its display width as h. Example: view 1000x800
     * with no padding, w 2000 and h 1000 give scale min(0.5, 0.8) = 0.5 and a shift of (0, 150).
     */
    private void computeFitMatrix(RotatableBitmap bitmap, Matrix matrix) {
        float viewWidth = getWidth() - borderPadding;
        float viewHeight = getHeight() - borderPadding;
        float w = bitmap.getDisplayHeight();
        float h = bitmap.getDisplayWidth();

        matrix.reset();
        // The 3x cap limits how much a small bitmap is enlarged.
        float widthScale = Math.min(viewWidth / w, 3.0f);
        float heightScale = Math.min(viewHeight / h, 3.0f);
        float scale = Math.min(widthScale, heightScale);

        matrix.postConcat(bitmap.getRotationMatrix());
        matrix.postScale(scale, scale);
        // Adding borderPadding back centers the image in the whole view, leaving half the padding
        // on each side.
        matrix.postTranslate((viewWidth + borderPadding - w * scale) / 2F,
                (viewHeight + borderPadding - h * scale) / 2F);
    }

    protected Matrix getImageViewMatrix() {
    	// fitMatrix is applied first, so suppMatrix pans and zooms in screen pixels.
    	combinedMatrix.set(fitMatrix);
        combinedMatrix.postConcat(suppMatrix);
        return combinedMatrix;
    }

    protected float computeMaxScale() {
        if (bitmapHolder.getBitmap() == null) {
            return 1F;
        }
        // Example: display height 2000 over layout width 1000 and display width 1000 over layout
        // height 800 give max(2, 1.25) * 4 = 8; a result of 1 or less becomes 3.
        float fw = bitmapHolder.getDisplayHeight() / (float) layoutWidth;
        float fh = bitmapHolder.getDisplayWidth() / (float) layoutHeight;
        float scale = Math.max(fw, fh) * 4;
        return scale > 1 ? scale : 3F;
    }

    protected void zoomAt(float scale, float centerX, float centerY) {
        float oldScale = getScale();
        // Only the upper end is clamped. Example: current scale 2 and target 3 give a 1.5 step
        // about the center point.
        float newScale = (scale > maxZoom ? maxZoom : scale);
        float deltaScale = newScale / oldScale;

        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        centerImage(true, true);
    }

    public void zoomTo(float scale) {
        zoomAt(scale, getWidth() / 2F, getHeight() / 2F);
    }

    public void zoomToPoint(float scale, float centerX, float centerY) {
        float viewW = getWidth() / 2F;
        float viewH = getHeight() / 2F;
        float offsetX = viewW - centerX;
        float offsetY = viewH - centerY;

        // Moves the focus point to the view center first, so the zoom about the center keeps that
        // content in the middle.
        panAndRefresh(offsetX, offsetY);
        zoomAt(scale, viewW, viewH);
    }

    public void panBy(float dx, float dy) {
        // Only updates suppMatrix; the caller must call setImageMatrix, as panAndRefresh does.
        suppMatrix.postTranslate(dx, dy);
    }
    
    protected void panAndRefresh(float dx, float dy) {
        panBy(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }
}
