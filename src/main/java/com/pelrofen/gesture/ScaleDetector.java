/*
 * Tracks a two-finger pinch from touch events and reports its start, its progress and its end to a
 * ScaleListener. onTouchEvent works in two modes, chosen by mInProgress. While idle, a second
 * pointer going down is measured, but the start is held back while either pointer lies within the
 * edge slop of the screen, and each later move checks again. Once the gesture has started, moves
 * update the state and are passed to the listener, and a pointer up or a cancel ends it.
 * updateState stores vectors between pointers 0 and 1 of the start event and the current event.
 * The span and scale getters compute from these vectors lazily, using -1 to mean not yet computed.
 */
package com.pelrofen.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ScaleDetector {

    private final Context mContext;
    private final ScaleListener mListener;

    /**
     * Owned copy of the event that spans and scale are measured from. It is replaced after each
     * move the listener consumes, and recycled by reset.
     */
    private MotionEvent mStartEvent;
    /**
     * Owned copy of the latest event given to updateState, recycled before each replacement.
     */
    private MotionEvent mLastEvent;

    /**
     * Focus in view coordinates. It is the midpoint of the pointers after updateState, or the
     * pointer outside the slop while the other is inside it, or -1 when both are inside.
     */
    private float mFocusX;
    private float mFocusY;
    /**
     * Vectors from pointer 0 to pointer 1, in the start event and in the current event.
     */
    private float mStartVectorX;
    private float mStartVectorY;
    private float mCurrentVectorX;
    private float mCurrentVectorY;
    /**
     * Cached lengths. A value of -1 makes the next getter call recompute it.
     */
    private float mStartSpan;
    private float mCurrentSpan;
    /**
     * Sum of the pressures of pointers 0 and 1.
     */
    private float mCurrentPressure;
    private float mStartPressure;
    /**
     * Event-time difference in milliseconds between the current event and the start event.
     */
    private long  mTimeDelta;
    private float mScaleFactor;
    /**
     * Screen size minus the edge slop, refreshed on each second-pointer down. For example, 1080 px
     * wide with a 24 px slop gives 1056.
     */
    private float mRightBound;
    private float mBottomBound;

    /**
     * Edge slop in pixels, scaled for the display by ViewConfiguration.
     */
    private final float mEdgeSlop;
    private boolean  mInProgress;
    /**
     * True while two pointers are down but the start is held back because a pointer lies within
     * the slop.
     */
    private boolean  mEdgeTouched;

    public ScaleDetector(Context context, ScaleListener listener) {
        ViewConfiguration ev = ViewConfiguration.get(context);
        mContext = context;
        mListener = listener;
        mEdgeSlop = ev.getScaledEdgeSlop();
    }

    /**
     * Consumes every event: it returns true in all paths, whatever the listener answers.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int motionAction = motionEvent.getAction();

        if (!mInProgress) {
            switch (motionAction & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_UP:
                    if (mEdgeTouched) {
                        int index = (motionAction & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                        // Assumes two pointers: the one remaining is whichever of 0 and 1 did not
                        // go up. For example, index 0 going up gives 1.
                        index = (index == 0) ? 1 : 0;

                        mFocusX = motionEvent.getX(index);
                        mFocusY = motionEvent.getY(index);
                    }

                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

                    mRightBound  = dm.widthPixels  - mEdgeSlop;
                    mBottomBound = dm.heightPixels - mEdgeSlop;

                    // Recycles the events of any earlier gesture and clears both flags before a
                    // new measurement starts.
                    reset();

                    // Must come before updateState, which reads mStartEvent to build the start
                    // vector.
                    mStartEvent = MotionEvent.obtain(motionEvent);
                    mTimeDelta  = 0;

                    updateState(motionEvent);

                    float edge  = mEdgeSlop;
                    float right = mRightBound;
                    float bot   = mBottomBound;

                    boolean cond0 = false;
                    boolean cond1 = false;

                    // Pointer 0 uses raw screen coordinates. Pointer 1 is turned into screen
                    // coordinates by getPointerX/Y, so both are compared against the screen-sized
                    // bounds.
                    float x0 = motionEvent.getRawX();
                    float y0 = motionEvent.getRawY();
                    float x1 = getPointerX(motionEvent, 1);
                    float y1 = getPointerY(motionEvent, 1);

                    // A pointer inside the edge slop does not start scaling
                    if (x0 < edge || y0 < edge || x0 > right || y0 > bot) {
                        cond0 = true;
                    }

                    if (x1 < edge || y1 < edge || x1 > right || y1 > bot) {
                        cond1 = true;
                    }

                    // Both pointers are in the slop, so there is no usable focus and the start
                    // waits.
                    if (cond0 && cond1) {
                        mFocusX = -1;
                        mFocusY = -1;
                        mEdgeTouched = true;
                    }
                    else if (cond0) {
                        mFocusX = motionEvent.getX(1);
                        mFocusY = motionEvent.getY(1);
                        mEdgeTouched = true;
                    }
                    else if (cond1) {
                        mFocusX = motionEvent.getX(0);
                        mFocusY = motionEvent.getY(0);
                        mEdgeTouched = true;
                    }
                    else {
                        // The listener decides. If it returns false, mEdgeTouched is also false,
                        // so later moves are ignored until another pointer goes down.
                        mInProgress = mListener.onScaleBegin(this);
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    // While held back, each move with two or more pointers checks the slop again.
                    // When both pointers are clear, the gesture begins, still measured from the
                    // start event taken at pointer down.
                    if (mEdgeTouched) {
                        if (motionEvent.getPointerCount() > 1) {
                            float edge2  = mEdgeSlop;
                            float right2 = mRightBound;
                            float bot2   = mBottomBound;

                            float x0_     = motionEvent.getRawX();
                            float y0_     = motionEvent.getRawY();
                            float x1_     = getPointerX(motionEvent, 1);
                            float y1_     = getPointerY(motionEvent, 1);
                            boolean cond2 = false;
                            boolean cond3 = false;

                            if (x0_ < edge2 || y0_ < edge2 || x0_ > right2 || y0_ > bot2) {
                                cond2 = true;
                            }

                            if (x1_ < edge2 || y1_ < edge2 || x1_ > right2 || y1_ > bot2) {
                                cond3 = true;
                            }

                            if (cond2 && cond3) {
                                mFocusX = -1;
                                mFocusY = -1;
                            }
                            else if (cond2) {
                                mFocusX = motionEvent.getX(1);
                                mFocusY = motionEvent.getY(1);
                            }
                            else if (cond3) {
                                mFocusX = motionEvent.getX(0);
                                mFocusY = motionEvent.getY(0);
                            }
                            else {
                                mEdgeTouched = false;
                                mInProgress = mListener.onScaleBegin(this);
                            }
                        }
                    }

                    break;
            }
        }
        else {
            switch (motionAction & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_UP:
                    // Records the final positions before the pointer leaves, so the getters still
                    // give values inside onScaleEnd. The focus is then moved to the pointer that
                    // stays.
                    updateState(motionEvent);

                    int index2 = (motionAction & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    index2 = (index2 == 0) ? 1 : 0;

                    mFocusX = motionEvent.getX(index2);
                    mFocusY = motionEvent.getY(index2);

                    if (!mEdgeTouched) {
                        mListener.onScaleEnd(this);
                    }

                    reset();

                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (!mEdgeTouched) {
                        mListener.onScaleEnd(this);
                    }

                    reset();

                    break;

                case MotionEvent.ACTION_MOVE:
                    updateState(motionEvent);

                    // Ratio of the current summed pressure to the summed pressure of the start
                    // event. For example, a start of 1.0 and a current 0.6 give 0.6, and onScale
                    // is skipped for that move.
                    float scale = mCurrentPressure / mStartPressure;
                    boolean result = false;

                    if (scale > 0.67f) {
                        result = mListener.onScale(this);
                    }

                    // When the listener consumes a step, the current event becomes the new start,
                    // so the next scale factor is relative to this move. Returning false keeps
                    // measuring from the older start.
                    if (result) {
                        mStartEvent.recycle();
                        mStartEvent = MotionEvent.obtain(motionEvent);
                    }

                    break;
            }
        }

        return true;
    }

    /**
     * Turns a pointer's view x into screen x by adding the raw-minus-view offset of the first
     * pointer. An out-of-range index falls back to pointer 0. If the call throws, -1 is returned,
     * and -1 falls below the edge slop, so it counts as inside it.
     */
    private static float getPointerX(MotionEvent event, int pointer) {
        float result = -1.0f;

        try {
            result = event.getRawX() - event.getX() + event.getX(
                    (pointer < 0 || pointer > event.getPointerCount() - 1) ? 0 : pointer);
        }
        catch (Exception e) {
        }

        return result;
    }

    private static float getPointerY(MotionEvent event, int pointer) {
        float result = -1;

        try {
            result = event.getRawY() - event.getY() + event.getY(
                    (pointer < 0 || pointer > event.getPointerCount() - 1) ? 0 : pointer);
        }
        catch (Exception e) {
        }

        return result;
    }

    /**
     * Needs mStartEvent set and at least two pointers in both events. Any exception is swallowed,
     * leaving the fields assigned before the throw updated and the rest unchanged.
     */
    private void updateState(MotionEvent motionEvent) {
        try {
            if (mLastEvent != null) {
                mLastEvent.recycle();
            }

            mLastEvent = MotionEvent.obtain(motionEvent);

            // Clears the cached values so the getters recompute them from the new vectors.
            mCurrentSpan  = -1;
            mStartSpan    = -1;
            mScaleFactor  = -1;

            MotionEvent oldMotionEvent = mStartEvent;

            float oldx0 = oldMotionEvent.getX(0);
            float oldy0 = oldMotionEvent.getY(0);
            float oldx1 = oldMotionEvent.getX(1);
            float oldy1 = oldMotionEvent.getY(1);

            float currx0 = motionEvent.getX(0);
            float curry0 = motionEvent.getY(0);
            float currx1 = motionEvent.getX(1);
            float curry1 = motionEvent.getY(1);

            mStartVectorX = oldx1 - oldx0;
            mStartVectorY = oldy1 - oldy0;
            mCurrentVectorX = currx1 - currx0;
            mCurrentVectorY = curry1 - curry0;
            // Midpoint of the pointers. For example, (100,200) and (300,400) give vector (200,200)
            // and focus (200,300).
            mFocusX = currx0 + mCurrentVectorX * 0.5f;
            mFocusY = curry0 + mCurrentVectorY * 0.5f;
            mTimeDelta = motionEvent.getEventTime() - oldMotionEvent.getEventTime();
            mCurrentPressure = motionEvent.getPressure(0) + motionEvent.getPressure(1);
            mStartPressure = oldMotionEvent.getPressure(0) + oldMotionEvent.getPressure(1);
        }
        catch (Exception e) {
        }
    }

    /**
     * Recycles both owned events and clears the flags. The focus, vectors and cached values keep
     * their last values.
     */
    private void reset() {
        if (mStartEvent != null) {
            mStartEvent.recycle();
            mStartEvent = null;
        }

        if (mLastEvent != null) {
            mLastEvent.recycle();
            mLastEvent = null;
        }

        mEdgeTouched = false;
        mInProgress = false;
    }

    public boolean isInProgress() {
        return mInProgress;
    }

    /**
     * Euclidean length of the current vector, cached until the next updateState. For example,
     * (300,400) gives 500.
     */
    public float getCurrentSpan() {
        if (mCurrentSpan == -1) {
            float cvx = mCurrentVectorX;
            float cvy = mCurrentVectorY;
            mCurrentSpan = FloatMath.sqrt(cvx * cvx + cvy * cvy);
        }

        return mCurrentSpan;
    }

    public float getStartSpan() {
        if (mStartSpan == -1) {
            float cvx = mStartVectorX;
            float cvy = mStartVectorY;
            mStartSpan = FloatMath.sqrt(cvx * cvx + cvy * cvy);
        }

        return mStartSpan;
    }

    /**
     * Current span over start span. For example, 500 over 250 gives 2.0, meaning the fingers are
     * twice as far apart.
     */
    public float getScaleFactor() {
        if (mScaleFactor == -1) {
            mScaleFactor = getCurrentSpan() / getStartSpan();
        }

        return mScaleFactor;
    }

}
