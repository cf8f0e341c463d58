/*
 * Rotates a TextView's background, and the text drawn over it, about the view's centre, animating
 * toward a target angle at 270 degrees per second along the shorter way. animateTo stores the
 * start angle, start time, direction and end time. onDraw works out the current angle from the
 * elapsed time and keeps invalidating until the end time, then snaps to the target. setAngle
 * changes only the target. With no background, nothing is drawn, not even the text.
 */
package com.pelrofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class RotateTextView extends TextView {
    
    private int mCurrentAngle = 0;
    
    private int mStartAngle = 0;
    private int mTargetAngle = 0;
    
    private boolean mClockwise = false;
    
    private boolean mAnimationEnabled = true;
    
    private long mStartTime = 0;
    private long mEndTime = 0;
    
    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setAngle(int angle) {
     // 首先把图片角度限定至0-360之间
        if(angle >= 0){
            angle %= 360;
        }else{
            // Negative input wraps upward: -450 gives -90 + 360 = 270.
            angle = angle % 360 + 360;
        }
        
        if (angle == mTargetAngle) return;
        mTargetAngle = angle;
        invalidate();
    }

    public void animateTo(int angle) {
        // 首先把图片角度限定至0-360之间
        if(angle >= 0){
            angle %= 360;
        }else{
            angle = angle % 360 + 360;
        }

        if (angle == mTargetAngle) {
            return;
        }
        mTargetAngle = angle;
        // With animation disabled the current angle jumps to the target, so diff is 0 and the end
        // time equals the start time.
        if (!mAnimationEnabled) {
        	mCurrentAngle = mTargetAngle;
        }
        
        mStartAngle = mCurrentAngle;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        
        
        // 首先计算好是顺时针还是逆时针转
        int diff = (mTargetAngle - mCurrentAngle);
        // This takes the shorter turn: with current 350 and target 10, diff is -340, then 20, so
        // the turn is clockwise and lasts 1000*20/270 = 74 ms.
        diff = diff < 0 ? diff + 360 : diff;
        diff = diff > 180 ? diff - 360 : diff;
        mClockwise = diff >= 0;
        
        // 给出每秒270度转完的速度
        mEndTime = mStartTime + 1000 * Math.abs(diff) / 270;
        
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getBackground();
        if (null == drawable) return;
        
        Rect bounds = drawable.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;
        
        // Background bounds of zero size skip all drawing, the text included.
        if (w == 0 || h == 0) return;
        
        //  如果当前的角度不等于目标角度，则重绘
        if(mCurrentAngle != mTargetAngle){
            final long now = AnimationUtils.currentAnimationTimeMillis();
            if (now < mEndTime) {
                // 计算当前画面角度
                int delta = (int)(now - mStartTime);
                // Elapsed milliseconds times 270/1000 gives the degrees turned, e.g. 200 ms is 54
                // degrees either way from mStartAngle.
                mCurrentAngle = (mStartAngle + (mClockwise ? delta*270/1000 : -delta*270/1000));
                mCurrentAngle = mCurrentAngle >= 0 ? mCurrentAngle % 360 : mCurrentAngle % 360 + 360;
                
                // 重画自己
                invalidate();
            } else {
                // Past the end time, the exact target replaces the rounded estimate.
                mCurrentAngle = mTargetAngle;
            }
        }
        
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        
        int vW = getWidth() - left - right;
        int vH = getHeight() - top - bottom;
        
        int saveCount = canvas.getSaveCount();
        
        // 以控件中心为转轴中心，旋转图片
        canvas.translate(left + vW/2, top + vH/2);
        // Negating the angle makes increasing values turn counterclockwise on screen. The
        // background is then shifted by half its bounds so it is centred on the pivot.
        canvas.rotate(-mCurrentAngle);
        canvas.translate(-w/2, -h/2);
        
        drawable.draw(canvas);
        // The text is drawn after the background and inside the same transform, so it rotates with
        // it and lies on top.
        super.onDraw(canvas);
        
        canvas.restoreToCount(saveCount);
    };

}
