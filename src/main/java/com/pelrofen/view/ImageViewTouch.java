/*
 * Draws OCR boxes as translucent highlights over the zoomable image and animates a small indicator
 * bitmap while they appear. onDraw branches on mode. Mode 1 reveals the boxes in up to five
 * batches, and each batch ends after the indicator circles a corner of that batch's screen bounds.
 * Mode 2 reveals one more box per frame, and mode 3 draws a caller-supplied rectangle list. Every
 * box is mapped through baseMatrix and then the base class's image matrix, so highlights follow
 * pan and zoom. When a reveal completes, the finish listener receives the mode and mode drops back
 * to 0.
 */
package com.pelrofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.pelrofen.camscanner.R;
import com.pelrofen.datastruct.RectArray;
import com.pelrofen.settings.Logger;

import java.util.ArrayList;

public class ImageViewTouch extends ImageViewTouchBase {

    private static final String		TAG			= "ImageViewTouch";
    private static Paint			highlightPaint	= new Paint();

    private int					dp;
    private Matrix					baseMatrix;
    private boolean				animating;

    /**
     * Frames per phase. With frameCnt 8, the indicator goes twice around its eight positions
     * before a phase ends.
     */
    private final int				maxFrames	= 16;
    private int					frameIndex;
    /**
     * Eight x,y pairs on or near the unit circle, stepping around it; drawStepAnimation multiplies
     * them by scale to place the indicator.
     */
    private final float[]					animPos;
    private final int				frameCnt	= 8;

    private Bitmap				animBitmap;
    /**
     * Rounded half size of the indicator bitmap, used to center it and to widen the repainted
     * area.
     */
    private int					halfWidth;
    private int					halfHeight;

    private boolean					finished;
    private RectArray				ocrResult;
    private int						drawnCount;
    private IndexCallback				finishListener;
    
    /**
     * Boxes pageStart up to but not including pageEnd form the current batch; drawPages highlights
     * every box below pageEnd.
     */
    private int						pageEnd		= 0;
    private int						pageStart	= 0;

    /**
     * Current phase, from 1 to maxPhase; its parity picks the corner the indicator circles.
     */
    private int							phase;
    private final int					maxPhase	= 5;
    /**
     * 0 draws only the image, 1 the batched reveal, 2 the box-by-box reveal, and 3 the
     * highlightRects list.
     */
    private int						mode;
    
    private boolean						ocrEnabled	= true;
    
    private ArrayList<Rect>			highlightRects;

    /**
     * startOcr splits the box count into maxPhase batches of quotient boxes, with one extra box in
     * each of the first remainder batches.
     */
    private int						remainder;
    private int						quotient;
    /**
     * Orbit radius of the indicator and its inset from the batch corner: 10 dp in pixels.
     */
    private float					scale;
    
    /**
     * Scratch objects reused by the drawing code; tmpRect is overwritten by every box mapping.
     */
    private Rect							dirtyRect	= new Rect();
    private Matrix							tmpMatrix 	= new Matrix();
    private RectF							tmpRect 	= new RectF();
    private RectF							pageRect 	= new RectF();

    static {
        // Shared by all instances: filled shapes in an opaque color, then alpha 120 of 255 so the
        // page shows through.
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setStrokeCap(Paint.Cap.SQUARE);
        highlightPaint.setColor(0xffffff00);
        highlightPaint.setAlpha(120);
    }

    public ImageViewTouch(Context context) {
        super(context);
        animPos = new float[] { -1, 0, -0.7f, -0.7f, 0, -1, 0.7f, -0.7f, 1, 0,
                0.7f, 0.7f, 0, 1, -0.7f, 0.7f };
        loadResources();
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        animPos = new float[] { -1, 0, -0.7f, -0.7f, 0, -1, 0.7f, -0.7f, 1, 0,
                0.7f, 0.7f, 0, 1, -0.7f, 0.7f };
        loadResources();
    }

    /**
     * Both constructors call this because drawStepAnimation needs the indicator bitmap, its half
     * size and the orbit radius.
     */
    private void loadResources() {
        animBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ocr_anim);
        halfHeight = Math.round(1f * animBitmap.getHeight() / 2);
        halfWidth = Math.round(1f * animBitmap.getWidth() / 2);

        dp = getResources().getDimensionPixelSize(R.dimen.one_dp);
        scale = 10 * dp;
    }

    public void setOcrEnabled(boolean enable) {
        Logger.d(TAG, "setOcrEnable() " + enable);
        this.ocrEnabled = enable;
    }

    public void setOcrResult(RectArray ocrResult) {
        this.ocrResult = ocrResult;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the image passes the old bitmap to the base class listener before the indicator
        // bitmap goes to Logger.recycle.
        setImageBitmap(null);
        Logger.recycle(animBitmap);
    }

    public void setBaseMatrix(Matrix baseMatrix) {
        // Stores a copy, so later changes to the caller's matrix do not move the highlights.
        this.baseMatrix = new Matrix(baseMatrix);
    }

    public void setOnFinishListener(IndexCallback finishListener) {
        this.finishListener = finishListener;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ocrEnabled) {
            return;
        }
        // Each mode 1 frame redraws all boxes up to pageEnd plus the indicator; drawStepAnimation
        // posts the next frame and advances phases.
        if (mode == 1) {
            if (ocrResult != null && ocrResult.getCount() > 0) {
                animating = true;
                drawPages(canvas);
            }
        }
        else if (mode == 2) {
            if (ocrResult != null && ocrResult.getCount() > 0 && drawnCount < ocrResult.getCount()) {
                animating = true;

                // Counting before drawing means the first frame already shows box 0, and the count
                // equals getCount on the last frame.
                drawnCount++;
                drawHighlights(canvas, drawnCount);
                if (drawnCount == ocrResult.getCount()) {
                	// No redraw is posted after the last box; finished makes sure the listener is
                	// told only once.
                	if (finishListener != null && !finished) {
                		finished = true;
                        animating = false;
                        finishListener.onIndex(mode);
                        mode = 0;
                    }
                }
                else {
                	// Repaints only the next box's screen area, grown by 10 pixels per side, after
                	// 35 ms; that redraw reveals the box.
                	pageRect = getPagesRect(drawnCount, drawnCount + 1);
                	Logger.convertRect(pageRect, dirtyRect);
                	dirtyRect.inset(-10, -10);
                	postInvalidateDelayed(35, dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom);
                }
            }
        }
        else if (mode == 3) {
        	drawRects(canvas);
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * The first count boxes are mapped from result space to the screen, and null entries are
     * skipped; count must not exceed ocrResult's count.
     */
    public void drawHighlights(Canvas canvas, int count) {
        for (int i = 0; i < count; i++) {
            if (ocrResult.getRect(i) != null) {
            	tmpMatrix.set(baseMatrix);
            	tmpMatrix.postConcat(getImageViewMatrix());
            	tmpMatrix.mapRect(tmpRect, new RectF(ocrResult.getRect(i)));
                canvas.drawRect(tmpRect, highlightPaint);
            }
        }
    }

    public void drawPages(Canvas canvas) {
        drawHighlights(canvas, pageEnd);
        drawStepAnimation(canvas, pageRect);
    }

    /**
     * Unions the screen rectangles of boxes first to last minus one; an empty range gives an empty
     * RectF at 0,0.
     */
    private RectF getPagesRect(int first, int last) {
        RectF ret = new RectF();
        for (int i = first; i < last; i++) {
            if (ocrResult.getRect(i) != null) {
            	tmpMatrix.set(baseMatrix);
            	tmpMatrix.postConcat(getImageViewMatrix());
            	tmpMatrix.mapRect(tmpRect, new RectF(ocrResult.getRect(i)));
                ret.union(tmpRect);
            }
        }
        return ret;
    }

    /**
     * lastTime is when the last frame was counted (0 means none yet), frameDelay is the minimum
     * gap between frames, and gaps of frameMax or more count a frame without drawing it.
     */
    private long lastTime = 0;
    private int frameDelay = 30;
    private int frameMax = 60;
    /**
     * Advances at most one frame per call and posts the next redraw after frameDelay; after
     * maxFrames frames it starts the next phase or, after the last one, reports completion.
     */
    private void drawStepAnimation(Canvas canvas, RectF page) {
        if (frameIndex < maxFrames) {
            Logger.convertRect(page, dirtyRect);
            
            float x;
            float y;
            // Even phases circle a point near the batch's top-left corner and odd phases a point
            // near its bottom-right, each inset by scale plus half the bitmap.
            if (phase % 2 == 0) {
                x = page.left + scale + halfWidth;
                y = page.top + scale + halfHeight;
            }
            else {
                x = page.right - scale - halfWidth;
                y = page.bottom - scale - halfHeight;
            }
            long cur = SystemClock.uptimeMillis();
            long duration;
            // The first call assumes a 40 ms gap, which lies between frameDelay 30 and frameMax
            // 60, so the first frame is drawn.
            if (lastTime == 0) {
                duration = 40;
            }
            else {
                duration = cur - lastTime;
            }
            
            // adapt the frame delay to the measured frame rate
            if (phase == 1 && frameIndex == 2) {
                // Calibrated once, at phase 1 frame 2: gaps over 45 ms lower the delay to 25, and
                // gaps under 38 ms raise it to 35.
                if (duration > 45) {
                    frameDelay = 25;
                }
                else if (duration < 38) {
                    frameDelay = 35;
                }
            }

            // With frameDelay 30, a 33 ms gap draws position frameIndex % 8, a 20 ms gap only
            // reposts, and a 70 ms gap counts the frame undrawn and lowers frameDelay to 28.
            if (duration >= frameDelay) {
                if (duration < frameMax) {
                    int i = frameIndex % frameCnt;
                    float dx = x + animPos[i * 2] * scale - halfWidth;
                    float dy = y + animPos[i * 2 + 1] * scale - halfHeight;
                    canvas.drawBitmap(animBitmap, dx, dy, null);
                    lastTime = cur;
                    frameIndex++;
                }
                else {
                    if (frameIndex != maxFrames - 1) {
                        frameDelay -= 2;
                    }
                    lastTime = cur;
                    frameIndex++;
                }
            }
            long delay = frameDelay;
            int l = dirtyRect.left - 2 * halfWidth;
            int t = dirtyRect.top - 2 * halfHeight;
            int r = dirtyRect.right + 2 * halfWidth;
            int b = dirtyRect.bottom + 2 * halfHeight;
            postInvalidateDelayed(delay, l, t, r, b);
        }
        else {
        	// The next batch starts where this one ended; goToPhase invalidates the new batch
        	// area, which restarts the frames.
        	pageStart = pageEnd;
            if (phase < maxPhase) {
                goToPhase(++phase);
            }
            else if (finishListener != null && !finished) {
                finished = true;
                animating = false;
                finishListener.onIndex(mode);
                mode = 0;
            }
        }
    }

    public void stopOcr() {
    	mode = 0;
    	invalidate();
    }
    
    /**
     * ocrResult must be set before this call. It resets completion and timing state, splits the
     * boxes into batches and starts phase 1.
     */
    public void startOcr() {
    	finished = false;
    	mode = 1;
        pageStart = 0;
        lastTime = 0;
        frameDelay = 30;
        int count = ocrResult.getCount();
        // Example: 12 boxes give remainder 2 and quotient 2, so the phases end at 3, 6, 8, 10 and
        // 12; 3 boxes end at 1, 2, 3, 3 and 3.
        remainder = count % maxPhase;
        quotient = (count - remainder) / maxPhase;
        goToPhase(1);
    }

    /**
     * Computes pageEnd from the batch split, bounds the batch from pageStart to pageEnd, and
     * invalidates that area plus 10 pixels so drawing resumes.
     */
    public void goToPhase(int phase) {
        frameIndex = 0;
        this.phase = phase;
        if (phase <= remainder) {
            pageEnd = phase * (quotient + 1);
        }
        else {
            pageEnd = remainder + phase * quotient;
        }

        pageRect = getPagesRect(pageStart, pageEnd);

        Logger.convertRect(pageRect, dirtyRect);
        dirtyRect.inset(-10, -10);
        this.invalidate(dirtyRect);
    }

    public void showRects(ArrayList<Rect> rects) {
    	mode  = 3;
    	// The list is kept by reference, so changes to it appear on the next draw.
    	highlightRects = rects;
    	invalidate();
    }
    
    private void drawRects(Canvas canvas) {
    	if (highlightRects != null) {
    		for (int i = 0; i < highlightRects.size(); i++) {
            	Rect rect = highlightRects.get(i);
            	tmpMatrix.set(baseMatrix);
            	tmpMatrix.postConcat(getImageViewMatrix());
                tmpMatrix.mapRect(tmpRect, new RectF(rect));
                canvas.drawRect(tmpRect, highlightPaint);
            }
    	}
    }
    
    /**
     * The pan reaches the screen through centerImage's setImageMatrix. The returned correction
     * excludes dx and dy, and it is null when there is no bitmap.
     */
    public PointF translateAndCenter(float dx, float dy) {
        super.panBy(dx, dy);
        return centerImage(true, true);
    }

}
