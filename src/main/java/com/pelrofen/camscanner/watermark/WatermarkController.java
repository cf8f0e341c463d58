package com.pelrofen.camscanner.watermark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.pelrofen.camscanner.R;

/**
 * Offers controller functionality needed for editing watermark content.
 * You may use this class to display a resize button and a delete button for
 * editing the content object.
 */
public class WatermarkController {
    // Control handle images
    private Drawable resizeKnob;
    private Drawable deleteButton;

    /**
     * Half the knob's intrinsic size, used to centre handles on frame corners and to enlarge the
     * invalidate rect.
     */
    private int knobHalfWidth;
    private int knobHalfHeight;

    // Paint object to be used for drawing the translucent selection overlay
    private Paint fillPaint;

	/** Configuration flags */
	private int flags = 1;
	/**
	 * Bits kept in flags, tested with mask-and-compare and toggled with XOR only when the state
	 * actually changes.
	 */
	private final static int SELECTED = 2;
	private final static int DELETE_SHOWN = 4;

	/** Hit test / drag modes */
	private final static int NONE = 1;
	/**
	 * Powers of two so hitTest can OR several sides with DRAG; ROTATE_BUTTON replaces the whole
	 * value instead of adding to it.
	 */
	private final static int RESIZE_LEFT = 2;
	private final static int RESIZE_RIGHT = 4;
	private final static int RESIZE_TOP = 8;
	private final static int RESIZE_BOTTOM = 16;
    private final static int ROTATE_BUTTON = 32;
	private final static int DRAG = 64;

    /** Whether to show delete button */
    private boolean deleteEnabled = true;

	/** Current rotation angle */
    private float rotation = 0;

	/** Approximate aspect ratio as calculated not taking into account rotation angle */
	private float aspectRatio = 1;

	/** Matrix for applying rotation transform */
	private Matrix rotateMatrix = new Matrix();

	/* Base transformation matrix from view (not including rotation) */
	private Matrix baseMatrix;

	/** Current bounding box on which we operate. */
	private RectF baseRect;

	/** Rect used to display on screen including view transform and rotation */
	private RectF displayRect;

	/*
	 * Parameters for drawing outline selection
	 */
    private Paint strokePaint;
	private int cornerRadius = 10;
	/**
	 * Overwritten on every draw with half the text size; this initial value applies only to hit
	 * tests made before the first draw.
	 */
	private int padding = 30;

	/**
	 * Content drawable onto which we operate.
	 */
	private final WaterMarkDrawable content;
	private final WaterMarkText contentListener;

	private View view;
	private EditMode mode;

    /** Anchor used when resizing */
    private Anchor anchor = Anchor.Center;

	/** Whether to draw the control handles */
	private boolean resizeEnabled = true;

	/** Last touch movement */
	private final float[] lastTouch = new float[]{0,0};

	/** Outline path */
	private Path outlinePath = new Path();

    /** Listener of tap events */
    private TapListener tapListener;

    private boolean hidden;

    /** Whether to maintain the aspect ratio or not */
    private boolean keepAspect;

    /**
     * content must be non-null; the aspect ratio and initial size are taken from it here, before
     * init() has supplied any matrix or rect.
     */
    public WatermarkController(final View view, final WaterMarkDrawable content) {
        this.view = view;
        this.content = content;

        // contentListener is non-null only for WaterMarkText content; draw, fitContent and
        // setDeleteButtonShown take text-specific paths only when it is set.
        if (content instanceof WaterMarkText) {
            contentListener = (WaterMarkText) content;
        } else {
            contentListener = null;
        }

        updateAspectRatio();

        // Set the initial size
        setSize(20);
    }

    private void loadResources(Context ctx) {
        Resources rsrcs = ctx.getResources();

        resizeKnob = rsrcs.getDrawable(R.drawable.water_resize_knob);
        deleteButton = rsrcs.getDrawable(R.drawable.water_delete_button);

        knobHalfWidth = resizeKnob.getIntrinsicWidth() / 2;
        knobHalfHeight = resizeKnob.getIntrinsicHeight() / 2;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x8CFFFFFF);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        setMode(EditMode.None);
    }

    /**
     * displayMatrix is copied, but cropRect is kept as is, so resize and moveBy change the
     * caller's rect in place. loadResources calls setMode, which needs a non-null view, and
     * updateMatrix must run last so displayRect exists before draw or hitTest.
     */
    public void init(Context ctx, Matrix displayMatrix, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        baseMatrix = new Matrix(displayMatrix);
        rotation = 0;
        rotateMatrix = new Matrix();
        baseRect = cropRect;
        keepAspect = maintainAspectRatio;
        loadResources(ctx);
        updateMatrix();
    }

    /**
     * Recompute the {@link #aspectRatio} value from content's width and height
     */
    private void updateAspectRatio() {
        // Float division, e.g. 200 x 50 gives 4; a zero intrinsic height yields Infinity or NaN.
        aspectRatio = (float) content.getIntrinsicWidth()
                    / content.getIntrinsicHeight();
    }

    protected RectF computeDisplayRect() {
        return mapRect(baseMatrix, baseRect);
    }

    /**
     * Needs init() first: displayRect is only set by updateMatrix.
     */
    protected void draw(Canvas canvas) {
        if (hidden || view == null) return;

        if (contentListener != null) {
            contentListener.setRect(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
        } else {
            content.setBounds((int) displayRect.left, (int) displayRect.top,
                (int) displayRect.right, (int) displayRect.bottom);
        }

        // Padding is half the text size, e.g. 48 gives 24 px around the display rect. This cast
        // requires the content to be a TextWaterMarkDrawable.
        updatePadding();

        RectF r = new RectF(displayRect);
        r.inset(-padding, -padding);

        int saveCount = canvas.save();
        // The frame, handles and content are drawn rotated about the display rect centre;
        // restoreToCount below undoes it for later drawing.
        canvas.concat(rotateMatrix);

        outlinePath.reset();
        outlinePath.addRoundRect(r, cornerRadius, cornerRadius, Path.Direction.CW);

        boolean showControls = isSelected();
        drawOutline(canvas, showControls);

        if (showControls) {
            if (resizeEnabled) {
                int l = (int) r.left;
                int r0 = (int) r.right;
                int t = (int) r.top;
                int b = (int) r.bottom;

                // Bottom right drag handles
                if (resizeKnob != null) {
                    // Centred on the padded bottom-right corner, the same spot hitTest reports as
                    // ROTATE_BUTTON.
                    resizeKnob.setBounds(r0 - knobHalfWidth, b - knobHalfHeight,
                            r0 + knobHalfWidth, b + knobHalfHeight);
                    resizeKnob.draw(canvas);
                }

                // Top left delete button
                if (deleteButton != null && deleteEnabled) {
                    // Centred on the padded top-left corner, the spot checkTap treats as the
                    // delete tap.
                    deleteButton.setBounds(l - knobHalfWidth, t - knobHalfHeight,
                            l + knobHalfWidth, t + knobHalfHeight);
                    deleteButton.draw(canvas);
                }
            }
        }

        canvas.restoreToCount(saveCount);

        if (contentListener != null) {
            // Keep redrawing while the content asks for it
            if (showControls && contentListener.isSelected())
                view.postInvalidateDelayed(300);
        }
    }

    private void updatePadding() {
        padding = (int) (((TextWaterMarkDrawable) content).getTextSize() / 2f);
    }

    private void drawOutline(Canvas canvas, boolean showControls) {
		// Draw selection frame and semi-transparent fill
        if (showControls) {
            canvas.drawPath(outlinePath, fillPaint);
            strokePaint.reset();
            // The frame takes the text's paint so it matches the text colour; stroke width is text
            // size / 16, e.g. 48 gives 3.
            strokePaint.set(((TextWaterMarkDrawable) content).getPaint());
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(((TextWaterMarkDrawable) content).getTextSize()
                / 16);
            canvas.drawPath(outlinePath, strokePaint);
        }
        // Drawn after the frame so the content sits on top, still inside the rotated canvas.
        content.draw(canvas);
    }

	public void fitContent() {
        if (view == null) return;

        RectF baseR = getBaseRect();
        RectF displayR = getDisplayRect();

        if (contentListener != null) {
            // Check the difference between actual content dimensions and measured
            final int wc = content.getIntrinsicWidth();
            final int hc = content.getIntrinsicHeight();

            updateAspectRatio();

            // Map the base rect into view coordinates
            RectF r = new RectF(baseR);
            getBaseMatrix().mapRect(r);

            // First, calc the overflow between actual dims & dest dims
            float[] wh = new float[] { wc - r.width(), hc - r.height() };

            Matrix matrix = new Matrix();

            // Angle of rotation (in degrees)
            matrix.postRotate(-rotation);

            // The overflow is in view pixels and is scaled back to base units. Resize with the
            // Center anchor grows each side by dx, so half is passed. E.g. intrinsic 300 vs.
            // mapped 250 with base/display 0.5 gives dx 25, and 12.5 per side adds 25 base = 50
            // view px. limitSize false skips the isFitting check.
            float dx = wh[0] * (baseR.width() / displayR.width());
            float dy = wh[1] * (baseR.height() / displayR.height());

            if (dx != 0 || dy != 0) {
                resize(dx / 2f, dy / 2f, false);
            }

            updateMatrix();
            view.invalidate(getInvalidRect());
        }
    }

    public WaterMarkDrawable getContent() {
        return content;
    }

    public RectF getBaseRect() {
        return baseRect;
    }

    protected RectF mapRect(Matrix matrix, RectF r) {
        RectF copy = new RectF(r);
        matrix.mapRect(copy);
        return copy;
    }

    public RectF getDisplayRect() {
        return displayRect;
    }

    /**
     * @return whether the delete button is shown
     */
    public boolean isDeleteShown() {
        return (flags & DELETE_SHOWN) == DELETE_SHOWN;
    }

    /**
     * Determines where the point coordinates you supply are located in relation to this particular Object
     *
     * @param xpos relative x coordinate on screen
     * @param ypos relative y coordinate on screen
     * @return DRAG/RESIZE mode flag
     */
    public int hitTest(float xpos, float ypos) {
        // Returns -1 without a view. The touch is un-rotated about the frame centre so the tests
        // below can use the unrotated rect.
        if (view == null) return -1;

        int retval = NONE;

        RectF r = new RectF(displayRect);
        r.inset(-padding, -padding);

        float[] pts = new float[] { xpos, ypos };
        Matrix m = new Matrix();
        m.postTranslate(-r.centerX(), -r.centerY());
        m.postRotate(-rotation);
        m.postTranslate(r.centerX(), r.centerY());
        m.mapPoints(pts);

        // First, transform given coordinates
        xpos = pts[0];
        ypos = pts[1];

        view.invalidate();

        // Touch tolerance in view pixels on every side of the padded frame.
        final int outside = 40;
        boolean isBetweenHorizontal = ypos >= (r.top - outside) && ypos < (r.bottom + outside);
        boolean isBetweenVertical = xpos >= (r.left - outside) && xpos < (r.right + outside);

        // Drag mode takes priority for touches inside frame,
        // except when touch happens near the sides or the bottom right corner
        retval = (isBetweenVertical && isBetweenHorizontal) ? DRAG : NONE;

        if (!keepAspect) {
            if (Math.abs(r.left - xpos) < outside && isBetweenHorizontal) {
                retval |= RESIZE_LEFT;
            }

            if (Math.abs(r.right - xpos) < outside && isBetweenHorizontal) {
                retval |= RESIZE_RIGHT;
            }

            if (Math.abs(r.top - ypos) < outside && isBetweenVertical) {
                retval |= RESIZE_TOP;
            }

            if (Math.abs(r.bottom - ypos) < outside && isBetweenVertical) {
                retval |= RESIZE_BOTTOM;
            }
        }

        // The bottom-right corner overrides every other result, even with keepAspect set.
        if (Math.abs(r.right - xpos) < outside && Math.abs(r.bottom - ypos) < outside &&
                isBetweenHorizontal && isBetweenVertical) {
            retval = ROTATE_BUTTON;
        }

        // If none of the conditions were met, we assume a NONE
        if (retval == NONE) {
            // We still return NONE if touched outside of the frame
            if (r.contains((int) xpos, (int) ypos))
                retval = DRAG;
        }

        return retval;
    }

    /**
     * The padded rect is rotated, truncated to ints, then grown by a full knob size per side so
     * handles centred on corners are included.
     */
    protected Rect getInvalidRect() {
        RectF r = new RectF(displayRect);
        r.inset(-padding, -padding);
        rotateMatrix.mapRect(r);
        Rect dst = new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
        dst.inset(-knobHalfWidth * 2, -knobHalfHeight * 2);
        return dst;
    }

    /**
     * @return base transform used for optional view relative manipulation
     */
    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isSelected() {
        return (flags & SELECTED) == SELECTED;
    }

    /**
     * Perform resize of the bounds of this object.
     *
     * @param val how much to resize the bounds by
     */
    protected void resizeBy(float val) {
        // The height change follows the ratio, e.g. aspect 4 with val 8 gives dy 2.
        resize(val, val / aspectRatio, true);
    }

	/**
	 * Performs actual resize of the bounds rect.
     *
	 * @param dx horizontal size difference
	 * @param dy vertical size difference
	 * @param limitSize whether to cap at minimum size or not
	 */
    protected void resize(float dx, float dy, boolean limitSize) {
        if (view == null) return;

        RectF r = new RectF(baseRect);
        // Center grows both sides; Top keeps the top edge fixed and moves the bottom by 2*dy, the
        // other anchors keep the bottom fixed, so total height change matches Center.
        if (anchor == Anchor.Center) {
            r.inset(-dx, -dy);
        } else if (anchor == Anchor.Top) {
            r.inset(-dx, 0);
            r.bottom += dy * 2;
        } else {
            r.inset(-dx, 0);
            r.top -= dy * 2;
        }

        boolean sizeCheck = content.isFitting(mapRect(baseMatrix, r));

        // Resize beyond minimum size is allowed when not limiting
        if (sizeCheck || !limitSize) {
            baseRect.set(r);
            // Update transform matrix
            updateMatrix();
            view.invalidate();
        }
    }

    /**
     * Must run after any change to baseRect, baseMatrix or rotation, otherwise draw and hitTest
     * use a stale displayRect.
     */
    public void updateMatrix() {
        displayRect = computeDisplayRect();
        rotateMatrix.reset();
        rotateMatrix.postTranslate(-displayRect.centerX(), -displayRect.centerY());
        rotateMatrix.postRotate(rotation);
        rotateMatrix.postTranslate(displayRect.centerX(), displayRect.centerY());
    }

    /**
     * Move content by given offset.
     *
     * @param dx horizontal movement
     * @param dy vertical movement
     */
    void moveBy(final float dx, final float dy) {
        baseRect.offset(dx, dy);
        // Update transform matrix
        updateMatrix();
        view.invalidate();
    }

    public void onDrag(final int mode, MotionEvent event, float moveX, float moveY) {
        if (mode == NONE || view == null)
            // Don't do DRAG for NONE mode
            return;

        lastTouch[0] = moveX;
        lastTouch[1] = moveY;

        // MOVE mode
        if (mode == DRAG) {
            // Screen deltas become base units, e.g. display twice the base size turns 10 px into
            // 5.
            moveX = baseRect.width() / displayRect.width() * moveX;
            moveY = baseRect.height() / displayRect.height() * moveY;
            moveBy(moveX, moveY);
        } else if (mode == ROTATE_BUTTON) {
            moveX = lastTouch[0] * (baseRect.width() / displayRect.width());
            moveY = lastTouch[1] * (baseRect.height() / displayRect.height());
            rotateAndScale(event.getX(), event.getY(), moveX, moveY);

            updateMatrix();
            view.invalidate(getInvalidRect());
	    } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(-rotation);
            // Rotates lastTouch in place into the object's unrotated frame.
            matrix.mapPoints(lastTouch);

            // Only do horizontal resize for angular sides
            final boolean horiz = (mode & (RESIZE_LEFT | RESIZE_RIGHT)) != 0;
            // Only the horizontal component counts, so pure top/bottom modes resize by 0.
            moveX = horiz ? lastTouch[0] : 0;

            // Take current resize mode into account
            moveX *= ((mode & RESIZE_LEFT) != 0) ? -1 : 1;
            moveX = baseRect.width() / displayRect.width() * moveX;

            resizeBy(moveX);
            updateMatrix();

            view.invalidate(getInvalidRect());
        }
    }

    /**
     * Set rotation angle
     *
     * @param newAngleDegrees degrees to rotate the object
     */
    public void setRotation(final float newAngleDegrees) {
        rotation = newAngleDegrees;
        // fitContent recomputes the matrix, so the new angle takes effect immediately.
        fitContent();
    }

    public void checkTap(float xpos, float ypos) {
        if (view == null) return;

        RectF r = new RectF(displayRect);
        r.inset(-padding, -padding);

        float[] pts = new float[] { xpos, ypos };
        Matrix m = new Matrix();
        m.postTranslate(-r.centerX(), -r.centerY());
        m.postRotate(-rotation);
        m.postTranslate(r.centerX(), r.centerY());
        m.mapPoints(pts);

        // First, transform given coordinates
        xpos = pts[0];
        ypos = pts[1];

        view.invalidate();

        final int outside = 40;
        boolean isBetweenHorizontal = ypos >= (r.top - outside) && ypos < (r.bottom + outside);
        boolean isBetweenVertical = xpos >= (r.left - outside) && xpos < (r.right + outside);

        // Only the top-left corner, and only while the delete button is enabled, reaches the tap
        // listener.
        boolean topLeft = deleteEnabled && Math.abs(r.left - xpos) < outside
                && Math.abs(r.top - ypos) < outside && isBetweenHorizontal && isBetweenVertical;

        // The top left corner hosts the delete button
        if (topLeft && tapListener != null) {
            tapListener.onTap();
        }
    }

	void rotateAndScale(final float newx, final float newy, final float moveX, final float moveY) {
        float[] src = new float[] { displayRect.centerX(), displayRect.centerY() };
        float[] dst = new float[] { displayRect.right, displayRect.bottom };
        float[] moveXY = new float[] { newx, newy };

        double angleBetweenPoints = WaterMarkUtil.getAngleBetweenPoints(dst, src);
        double angleByMotherPoint = WaterMarkUtil.getAngleBetweenPoints(moveXY, src);

        // Rotate and scale when keeping the aspect ratio
        if (keepAspect) {
            Matrix m = new Matrix();
            m.postRotate(-rotation);

            float[] v = new float[] { moveX, moveY };
            m.mapPoints(v);

            float absDx = v[0] * (displayRect.width() / baseRect.width());
            float absDy = v[1] * (displayRect.height() / baseRect.height());

            double pointDistance1 = WaterMarkUtil.getDistanceBetweenPoints(src, new float[] {
                    displayRect.right, displayRect.bottom });
            double pointDistance2 = WaterMarkUtil.getDistanceBetweenPoints(src, new float[] {
                    displayRect.right + absDx, displayRect.bottom + absDy });

            // Growth of the centre-to-corner distance when the corner moves by the rotated delta,
            // converted to base units, e.g. 100 to 108 at equal scales gives 8.
            float scale = (float) ((pointDistance2 - pointDistance1)
                    * (baseRect.width() / displayRect.width()));

            // Rotation follows the finger's angle around the centre relative to the bottom-right
            // corner's angle.
            rotation = -(float) (angleByMotherPoint - angleBetweenPoints);

            if (aspectRatio <= 2.5) {
                // Ratios up to 2.5 scale at a quarter rate, e.g. 8 becomes resizeBy(2).
                resizeBy(scale / 4);
            } else {
                resizeBy(scale);
            }
        } else {
            // rotation only
            rotation = -(float) (angleByMotherPoint - angleBetweenPoints);
        }
    }

    public void setDeleteButtonShown(boolean show) {
        if (isDeleteShown() != show) {
            flags = flags ^ DELETE_SHOWN;

            if (contentListener != null) {
                if (show) {
                    contentListener.select();
                } else {
                    contentListener.deselect();
                }
            }
        }

        // Invalidates even when nothing changed; view must be non-null.
        view.invalidate();
    }

    public void setKeepAspect(boolean val) {
        this.keepAspect = val;
    }

    public void setDeleteEnabled(boolean val) {
        deleteEnabled = val;
    }

	/**
	 * Set size of the content object.
	 * 
	 * @param size new size of the content
	 */
	public void setSize(final float size) {
	    // The longer side gets size, e.g. aspect 4 and 20 give 20 x 5, aspect 0.5 gives 10 x 20.
	    if (aspectRatio >= 1) {
	        content.setSize(size, size / aspectRatio);
        } else {
            content.setSize(size * aspectRatio, size);
	    }
	}

	/**
	 * Set editing mode
	 *
	 * @param mode new editing mode
	 */
	public void setMode(final EditMode mode) {
		// Invalidates only on an actual change; view must be non-null.
		if (mode != this.mode) {
			this.mode = mode;
			view.invalidate();
		}
	}

    public void setSelected(final boolean selected) {
        if (isSelected() != selected)
            flags = flags ^ SELECTED;

        view.invalidate();
    }
}
