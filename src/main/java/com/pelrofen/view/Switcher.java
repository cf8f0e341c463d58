/*
 * Vertical slide switch. The drawable is drawn as a knob that follows the finger while dragging
 * and, after release, slides at 200 pixels per second toward the bottom when checked or the top
 * when not. Touch events set slidePosition directly and set lastAnimTime to -1 to halt the
 * animation. setChecked asks the listener, which may veto the change, and always restarts the
 * animation clock. onDraw advances the knob by elapsed time and keeps posting invalidations until
 * it reaches an end. Touches are ignored while disabled.
 */
package com.pelrofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class Switcher extends ImageView implements View.OnTouchListener {

    private final int minOffset = 0;
    private boolean checked = false;
    /**
     * The knob's offset below the top padding, kept between minOffset and the height left after
     * the paddings and the drawable's own height.
     */
    private int slidePosition = 0;
    
    private long lastAnimTime = 0;
    private boolean forceTop = false;
    
    private SwitcherChangeListener listener;

    public Switcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwitchListener(SwitcherChangeListener listener) {
        this.listener = listener;
    }

    private void setChecked(boolean checked) {
        try {
            // The finally block restarts the animation even on early returns, so a vetoed or
            // unchanged state slides the knob back toward the end that the current state selects.
            if (this.checked == checked) return;
            if (listener != null) {
                if (!listener.onSwitchToggle(this, checked)) return;
            }
            this.checked = checked;
        } finally {
            updateAnimTime();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isEnabled()) {
            final int slidePosLimit = getHeight() - getPaddingTop()
                    - getPaddingBottom() - getDrawable().getIntrinsicHeight();

            int ev = event.getAction();
            switch (ev) {
            case MotionEvent.ACTION_DOWN:
                // -1 stops onDraw's animation so the knob stays under the finger.
                lastAnimTime = -1;
                setPressed(true);
                updateDragPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                updateDragPosition(event);
                // Every gesture that ends with ACTION_UP requests a toggle, wherever the knob was
                // released.
                setChecked(!checked);
                setPressed(false);
                break;
            case MotionEvent.ACTION_MOVE:
            	updateDragPosition(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel keeps the state, but setChecked's finally still restarts the slide toward
                // the matching end.
                setChecked(checked);
                setPressed(false);
                break;
            default:
                break;
            }
            return true;
        }

        return false;
    }
    
    private void updateAnimTime() {
        lastAnimTime = AnimationUtils.currentAnimationTimeMillis();
    }

    private void updateDragPosition(MotionEvent event) {
        final int slidePosLimit = getHeight() - getPaddingTop()
                - getPaddingBottom() - getDrawable().getIntrinsicHeight();
        
        // The knob's middle follows the finger: a touch at y 60 with top padding 10 and a 40-pixel
        // drawable gives 60 - 10 - 20 = 30.
        slidePosition = (int) event.getY() - getPaddingTop()
                        - getDrawable().getIntrinsicHeight()/2;
        if (slidePosition < minOffset)
            slidePosition = minOffset;
        if (slidePosition > slidePosLimit)
            slidePosition = slidePosLimit;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        final int h = drawable.getIntrinsicHeight();
        final int w = drawable.getIntrinsicWidth();
        
        if (w == 0 || h == 0) return;
        
        // -1 means idle or dragging. Otherwise the knob moves by the elapsed time at 200 pixels
        // per second, e.g. 50 ms moves it 10 pixels.
        if (lastAnimTime != -1) {
            int slidePosLimit = getHeight() - getPaddingTop()
                    - getPaddingBottom() - getDrawable().getIntrinsicHeight();
            
            final long now = AnimationUtils.currentAnimationTimeMillis();
            long time = now - lastAnimTime;
            slidePosition = (int)(slidePosition + (checked ? time : -time) * 200/1000);
            lastAnimTime = now;
            
            if (slidePosition < 0) slidePosition = 0;
            if (slidePosition > slidePosLimit) slidePosition = slidePosLimit;
            
            // Only reaching 0 or the limit ends the animation. In between, postInvalidate
            // schedules another frame.
            if (slidePosition == 0 || slidePosition == slidePosLimit) {
                lastAnimTime = -1;
            } else {
                postInvalidate();
            }
        }
      
        int top = getPaddingTop() + slidePosition;
        if (forceTop) {
            top = 0;
            forceTop = false;
        }
        
        // left is half the horizontal space not taken by the drawable and both paddings.
        int left = (getWidth() - w - getPaddingLeft()
                - getPaddingRight())/2;
        
        
        int saveCount = canvas.getSaveCount();
        canvas.save();

        canvas.translate(left, top);
        drawable.draw(canvas);
        
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch is always consumed here, even when onTouchEvent declines it while disabled.
        this.onTouchEvent(event);
        return true;
    }
}
