/*
 * Reads the drawable, size limits, max and progress from the ProgressBar styleable in the
 * three-argument constructor. From then on, every change of max or progress goes through
 * refreshProgress, which sets the drawable's level, calls setThumbPosition and posts a redraw.
 * Measuring clamps the drawable's intrinsic size between the min and max fields and adds the
 * mirrored padding. onSizeChanged sizes the drawable to the view minus that padding, and onDraw
 * shifts the canvas by the left and top padding. Progress, max, measuring and drawing lock the
 * view's monitor, and postInvalidate may be called from any thread.
 */
package com.pelrofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.pelrofen.camscanner.R;

/**
 * Progress bar whose progress grows upward: the progress drawable (or its android:id/progress
 * layer) gets level progress / max * 10000, and subclasses hear each change through
 * setThumbPosition. The padding and parent are mirrored in fields for the subclasses.
 */
public class VerticalProgressBar extends View {
   /**
    * Pixel bounds that onMeasure clamps the drawable's intrinsic width and height into; these
    * defaults hold when the style sets no minWidth, maxWidth, minHeight or maxHeight.
    */
   int minWidth = 24;
   int maxWidth = 48;
   int minHeight = 24;
   int maxHeight = 48;
   /**
    * Copies of the view's padding, taken in the constructor and after every requestLayout;
    * onMeasure, onSizeChanged and onDraw read these instead of the getters.
    */
   int paddingLeft;
   int paddingTop;
   int paddingRight;
   int paddingBottom;
   /**
    * The parent while attached to a window, null before attach and after detach.
    */
   ViewParent viewParent;
   /**
    * Kept within 0..max: updateProgress clamps it and setMax pulls it down.
    */
   private int progress;
   /**
    * Never negative, because setMax floors it at 0.
    */
   private int max = 100;
   private Drawable progressDrawable;

   public VerticalProgressBar(Context context) {
      this(context, null);
   }

   public VerticalProgressBar(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * The drawable is set before max and progress so their refreshes reach it, and max is set
    * before progress so the styled progress is clamped to the styled max, not to the default 100;
    * e.g. max 50 with progress 80 in XML gives progress 50.
    */
   public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar, defStyle, 0);
      setProgressDrawable(a.getDrawable(R.styleable.ProgressBar_android_progressDrawable));
      minWidth = a.getDimensionPixelSize(R.styleable.ProgressBar_android_minWidth, minWidth);
      maxWidth = a.getDimensionPixelSize(R.styleable.ProgressBar_android_maxWidth, maxWidth);
      minHeight = a.getDimensionPixelSize(R.styleable.ProgressBar_android_minHeight, minHeight);
      maxHeight = a.getDimensionPixelSize(R.styleable.ProgressBar_android_maxHeight, maxHeight);
      setMax(a.getInt(R.styleable.ProgressBar_android_max, max));
      // Default 0, so with no attribute updateProgress sees no change from the field's 0 and skips
      // the refresh.
      setProgress(a.getInt(R.styleable.ProgressBar_android_progress, 0));
      a.recycle();
      // Takes the padding the View constructor read from the attributes.
      mirrorPadding();
   }

   private void mirrorPadding() {
      paddingLeft = getPaddingLeft();
      paddingTop = getPaddingTop();
      paddingRight = getPaddingRight();
      paddingBottom = getPaddingBottom();
   }

   @Override
   public void requestLayout() {
      super.requestLayout();
      // Every padding change requests a layout, so the mirror follows it here.
      mirrorPadding();
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      viewParent = getParent();
   }

   @Override
   protected void onDetachedFromWindow() {
      viewParent = null;
      super.onDetachedFromWindow();
   }

   public Drawable getProgressDrawable() {
      return progressDrawable;
   }

   /**
    * The old drawable's callback is cleared so it no longer invalidates this view, and the new one
    * is hooked up so its invalidations pass verifyDrawable. With null, refresh, measure and draw
    * simply skip the drawable.
    */
   public void setProgressDrawable(Drawable d) {
      if (progressDrawable != null) {
         progressDrawable.setCallback(null);
      }
      if (d != null) {
         d.setCallback(this);
      }
      progressDrawable = d;
      // Gives the new drawable the current level at once.
      refreshProgress(false);
      // The new drawable's intrinsic size may differ, so the view is measured again.
      requestLayout();
      invalidate();
   }

   public Drawable getCurrentDrawable() {
      return progressDrawable;
   }

   public synchronized int getMax() {
      return max;
   }

   /**
    * A negative max becomes 0, and progress above the new max is cut to it; e.g. progress 80 with
    * setMax(50) becomes 50. The refresh runs even when nothing changed.
    */
   public synchronized void setMax(int max) {
      this.max = Math.max(0, max);
      if (progress > this.max) {
         progress = this.max;
      }
      refreshProgress(false);
   }

   public synchronized int getProgress() {
      return progress;
   }

   /**
    * A change made in code, so listeners hear fromUser false.
    */
   public synchronized void setProgress(int progress) {
      updateProgress(progress, false);
   }

   /**
    * Clamps to 0..max; only a change refreshes the drawable and the thumb.
    */
   synchronized void updateProgress(int progress, boolean fromUser) {
      // With max 100, -5 becomes 0 and 130 becomes 100.
      progress = Math.max(0, Math.min(max, progress));
      // An unchanged value fires no refresh, so setThumbPosition and its listeners hear only real
      // changes.
      if (progress != this.progress) {
         this.progress = progress;
         refreshProgress(fromUser);
      }
   }

   private void refreshProgress(boolean fromUser) {
      // Max 0 gives scale 0 instead of dividing by zero; e.g. progress 30 of max 120 gives 0.25
      // and level 2500.
      float scale = max > 0 ? (float) progress / max : 0f;
      Drawable d = progressDrawable;
      if (d != null) {
         // In a layered drawable only the layer with id android.R.id.progress gets the level, so
         // other layers keep their own; without that layer, or for any other drawable, the whole
         // drawable is levelled.
         Drawable layer = d instanceof LayerDrawable
               ? ((LayerDrawable) d).findDrawableByLayerId(android.R.id.progress) : null;
         (layer != null ? layer : d).setLevel((int) (scale * 10000));
      }
      // Runs even when there is no drawable.
      setThumbPosition(scale, fromUser);
      postInvalidate();
   }

   /**
    * Called with the new progress / max after each change.
    */
   void setThumbPosition(float scale, boolean fromUser) {
   }

   /**
    * Lets the current progress drawable's invalidations redraw this view.
    */
   @Override
   protected boolean verifyDrawable(Drawable who) {
      return who == progressDrawable || super.verifyDrawable(who);
   }

   /**
    * Passes the view's pressed and focused state to a stateful drawable.
    */
   @Override
   protected void drawableStateChanged() {
      super.drawableStateChanged();
      if (progressDrawable != null && progressDrawable.isStateful()) {
         progressDrawable.setState(getDrawableState());
      }
   }

   /**
    * The drawable fills the area inside the mirrored padding, with its origin at 0,0, and onDraw
    * translates to the padding; e.g. a 100x300 view with 10 px padding on each side gives bounds
    * 80x280.
    */
   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      if (progressDrawable != null) {
         progressDrawable.setBounds(0, 0, w - paddingLeft - paddingRight, h - paddingTop - paddingBottom);
      }
   }

   @Override
   protected synchronized void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (progressDrawable != null) {
         canvas.save();
         canvas.translate(paddingLeft, paddingTop);
         progressDrawable.draw(canvas);
         canvas.restore();
      }
   }

   /**
    * Each side is the intrinsic size clamped to min..max; e.g. an intrinsic width of 60 within
    * 24..48 gives 48, and an intrinsic -1 gives the minimum. With no drawable only the padding is
    * asked for, and resolveSize then fits the result to the spec.
    */
   @Override
   protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int w = 0;
      int h = 0;
      if (progressDrawable != null) {
         w = Math.max(minWidth, Math.min(maxWidth, progressDrawable.getIntrinsicWidth()));
         h = Math.max(minHeight, Math.min(maxHeight, progressDrawable.getIntrinsicHeight()));
      }
      setMeasuredDimension(resolveSize(w + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(h + paddingTop + paddingBottom, heightMeasureSpec));
   }
}
