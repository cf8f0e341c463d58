/*
 * Draws its drawable rotated about the view's centre and animates toward a target angle at 270
 * degrees per second, taking the shorter way round. animateTo records the start angle, start time,
 * direction and end time, then invalidates. Each onDraw works out the current angle from the
 * elapsed time and invalidates again until the end time passes, when it snaps to the target.
 * setAngle changes only the target. Long-click tips come from TipImageView.
 */
package com.pelrofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RotateImageView extends TipImageView {
    
    /**
     * Angle last drawn, in degrees, reduced modulo 360 by onDraw and advanced while it differs
     * from mTargetAngle.
     */
    private int mCurrentAngle = 0;
    
    private int mStartAngle = 0;
    private int mTargetAngle = 0;
    
    private boolean mClockwise = false;
    
    private boolean mAnimationEnabled = true;
    
    private long mStartTime = 0;
    private long mEndTime = 0;
    
    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 执行转动图片的动画
     * @param angle 目标图片角度，会被限定至0-360之间
     */
    public void animateTo(int angle) {
        // 首先把图片角度限定至0-360之间
        if(angle >= 0){
            angle %= 360;
        }else{
            // Negative input wraps upward, e.g. -90 gives -90 + 360 = 270.
            angle = angle % 360 + 360;
        }
        
        // Asking for the current target again neither restarts the timer nor redraws.
        if (angle == mTargetAngle) return;
        mTargetAngle = angle;
        
        mStartAngle = mCurrentAngle;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        
        
        // 首先计算好是顺时针还是逆时针转
        int diff = (mTargetAngle - mCurrentAngle);
        // diff is folded into -180..180 so the shorter turn is taken: from 0 to 270, diff 270
        // becomes -90.
        diff = diff < 0 ? diff + 360 : diff;
        diff = diff > 180 ? diff - 360 : diff;
        // mClockwise means the angle value increases. The duration is |diff| at 270 degrees per
        // second, so 90 degrees takes 1000*90/270 = 333 ms.
        mClockwise = diff >= 0;
        
        // 给出每秒270度转完的速度
        mEndTime = mStartTime + 1000 * Math.abs(diff) / 270;
        
        invalidate();
    }
    
    public void setAngle(int angle) {
        // 首先把图片角度限定至0-360之间
        if(angle >= 0){
            angle %= 360;
        }else{
            angle = angle % 360 + 360;
        }
        
        if (angle == mTargetAngle) return;
        
        mTargetAngle = angle;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (null == drawable) return;
        
        Rect bounds = drawable.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;
        
        if (w == 0 || h == 0) return;
        
        //  如果当前的角度不等于目标角度，则重绘
        if(mCurrentAngle != mTargetAngle){
            final long now = AnimationUtils.currentAnimationTimeMillis();
            if (now < mEndTime) {
                // 计算当前画面角度
                int delta = (int)(now - mStartTime);
                // The angle moves 270 degrees per second away from mStartAngle: 100 ms after the
                // start, a clockwise turn has added 27.
                mCurrentAngle = (mStartAngle + (mClockwise ? delta*270/1000 : -delta*270/1000));
                // Values below zero wrap back into range, so turning counterclockwise from 10 by
                // 27 gives -17 + 360 = 343.
                mCurrentAngle = mCurrentAngle >= 0 ? mCurrentAngle % 360 : mCurrentAngle % 360 + 360;
                
                // 重画自己
                invalidate();
            } else {
                // Once the end time has passed, the exact target replaces the rounded per-frame
                // estimate.
                mCurrentAngle = mTargetAngle;
            }
        }
        
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        
        // vW and vH are the content area inside the padding, and its centre is the rotation pivot.
        int vW = getWidth() - left - right;
        int vH = getHeight() - top - bottom;
        
        int saveCount = canvas.getSaveCount();
        
        // 如果控件小于图片，则先把图片缩小
        if (getScaleType() == ImageView.ScaleType.FIT_CENTER
            && (vW < w || vH < h)) {
            // 计算出要缩放的倍数
            final float scale = Math.min((float)vW/w, (float)vH/h);
            // FIT_CENTER only shrinks, never enlarges: a 100x200 content area with a 200x100
            // drawable scales by min(0.5, 2) = 0.5 about the content centre.
            canvas.scale(scale, scale, left + (float)vW/2, top + (float)vH/2);
        }
        
        // 以控件中心为转轴中心，旋转图片
        canvas.translate(left + vW/2, top + vH/2);
        // The angle is negated, so a growing mCurrentAngle turns the picture counterclockwise on
        // screen. The next translate centres the drawable's bounds on the pivot.
        canvas.rotate(-mCurrentAngle);
        canvas.translate(-w/2, -h/2);
        
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

}
