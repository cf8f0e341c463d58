/*
 * Vertical seek bar built on VerticalProgressBar: it draws a draggable thumb over the progress
 * track and turns touch drags and up/down key presses into progress through updateProgress, with
 * progress 0 at the bottom. onSizeChanged places the track and thumb on both axes.
 * setThumbPosition later moves the thumb only vertically. onDraw paints the thumb after the track,
 * shifted by thumbOffset. Touch and key input also call empty package-private hooks that
 * subclasses can override.
 */
package com.pelrofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelrofen.camscanner.R;

public class AbsVerticalSeekBar extends VerticalProgressBar {
   boolean touchEnabled = true;
   private int keyIncrement = 1;
   float touchOffset;
   private Drawable thumb;
   private int thumbOffset;
   private float disabledAlpha;

   public AbsVerticalSeekBar(Context context) {
      super(context);
   }

   public AbsVerticalSeekBar(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Only this constructor reads the thumb, its offset and the disabled alpha from attributes; the
    * other two leave thumb null and disabledAlpha at 0. setThumb runs first so the offset
    * attribute's fallback, getThumbOffset(), is already half the thumb's height.
    */
   public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SeekBar, defStyle, 0);
      this.setThumb(ta.getDrawable(0));
      this.setThumbOffset(ta.getDimensionPixelOffset(1, this.getThumbOffset()));
      ta.recycle();
      ta = context.obtainStyledAttributes(attrs, R.styleable.Theme, 0, 0);
      this.disabledAlpha = ta.getFloat(0, 0.5F);
      ta.recycle();
   }

   /**
    * Registering this view as callback lets the thumb's invalidations redraw it (see
    * verifyDrawable); the offset resets to half the intrinsic height, e.g. 10 for a 20 px thumb. A
    * null drawable removes the thumb but keeps the old offset.
    */
   public void setThumb(Drawable drawable) {
      if (drawable != null) {
         drawable.setCallback(this);
         this.thumbOffset = drawable.getIntrinsicHeight() / 2;
      }

      this.thumb = drawable;
      this.invalidate();
   }

   public int getThumbOffset() {
      return this.thumbOffset;
   }

   public void setThumbOffset(int offset) {
      this.thumbOffset = offset;
      this.invalidate();
   }

   /**
    * Stores the absolute value, so -5 and 5 both move five units per key press.
    */
   public void setKeyIncrement(int increment) {
      if (increment < 0) {
         increment = -increment;
      }

      this.keyIncrement = increment;
   }

   @Override
   public synchronized void setProgress(int progress) {
      super.setProgress(progress);
      // keep at most 20 key steps across the range
      if (this.keyIncrement == 0 || this.getMax() / this.keyIncrement > 20) {
         // The test uses integer division: with max 100 and increment 1, 100 / 1 = 100 exceeds 20,
         // so the increment becomes round(100 / 20) = 5; with max 10 it stays 1. A zero increment
         // is always replaced, which also keeps the test from dividing by zero, and Math.max keeps
         // the result at least 1.
         int increment = Math.max(1, Math.round((float) this.getMax() / 20.0F));
         this.setKeyIncrement(increment);
      }

   }

   protected boolean verifyDrawable(Drawable dr) {
      return dr == this.thumb || super.verifyDrawable(dr);
   }

   protected void drawableStateChanged() {
      super.drawableStateChanged();
      Drawable progressDrawable = this.getProgressDrawable();
      if (progressDrawable != null) {
         // Enabled shows the progress drawable opaque; disabled scales it by disabledAlpha, e.g.
         // 0.5 gives (int) 127.5 = 127.
         int alpha = this.isEnabled() ? 255 : (int) (255.0F * this.disabledAlpha);
         progressDrawable.setAlpha(alpha);
      }

      // Passes states such as pressed, set in onTouchEvent, on to a stateful thumb so its look
      // follows them.
      if (this.thumb != null && this.thumb.isStateful()) {
         int[] state = this.getDrawableState();
         this.thumb.setState(state);
      }

   }

   @Override
   void setThumbPosition(float scale, boolean fromUser) {
      Drawable thumbDrawable = this.thumb;
      if (thumbDrawable != null) {
         int height = this.getHeight();
         // Integer.MIN_VALUE as left tells layoutThumb to keep the horizontal bounds from the last
         // onSizeChanged and recompute only the top.
         this.layoutThumb(height, thumbDrawable, scale, -2147483648);
         this.invalidate();
      }

   }

   /**
    * scale falls back to 0 when max is 0 or less, so nothing divides by zero; trackWidth is the
    * padded width clamped to maxWidth.
    */
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      Drawable track = this.getCurrentDrawable();
      Drawable thumbDrawable = this.thumb;
      int thumbWidth = thumbDrawable == null ? 0 : thumbDrawable.getIntrinsicWidth();
      int trackWidth = Math.min(maxWidth, w - paddingRight - paddingLeft);
      float scale;
      if (this.getMax() > 0) {
         scale = (float) this.getProgress() / (float) this.getMax();
      } else {
         scale = 0.0F;
      }

      int thumbOffset;
      // A thumb wider than the track sticks out on both sides: thumb 40 and track 20 give offset
      // 10, the thumb's left edge at -10, and the track inset by 10 on each side of the padded
      // width.
      if (thumbWidth > trackWidth) {
         thumbOffset = (thumbWidth - trackWidth) / 2;
         if (thumbDrawable != null) {
            this.layoutThumb(h, thumbDrawable, scale, thumbOffset * -1);
         }

         if (track != null) {
            track.setBounds(thumbOffset, 0, w - paddingRight - paddingLeft - thumbOffset, h - paddingBottom - paddingTop);
            return;
         }
      } else {
         if (track != null) {
            track.setBounds(0, 0, w - paddingRight - paddingLeft, h - paddingBottom - paddingTop);
         }

         // A narrower thumb is centred in a track that fills the padded width: track 30 and thumb
         // 20 give left 5.
         thumbOffset = (trackWidth - thumbWidth) / 2;
         if (thumbDrawable != null) {
            this.layoutThumb(h, thumbDrawable, scale, thumbOffset);
            return;
         }
      }

   }

   private void layoutThumb(int viewHeight, Drawable thumbDrawable, float scale, int left) {
      int available = viewHeight - paddingTop - paddingBottom;
      int thumbWidth = thumbDrawable.getIntrinsicWidth();
      int thumbHeight = thumbDrawable.getIntrinsicHeight();
      // Maps progress onto 5.5% to 94.5% of the travel and flips it so low progress sits low:
      // scale 0 becomes 0.945, 0.5 stays 0.5, and 1 becomes 0.055.
      scale = 1.0F * (1.0F - (0.055F + (1.0F - 0.055F * 2.0F) * scale));
      // Example: available 200, thumb 20 px, offset 10 and scale 0.5 give top (200 - 20 + 20) *
      // 0.5 = 100, relative to the padded area.
      int top = (int) ((float) (available - thumbHeight + 2 * this.thumbOffset) * scale);
      int right;
      // MIN_VALUE keeps the thumb's current horizontal bounds
      if (left == -2147483648) {
         left = thumbDrawable.getBounds().left;
         right = thumbDrawable.getBounds().right;
      } else {
         right = left + thumbWidth;
      }

      thumbDrawable.setBounds(left, top, right, top + thumbHeight);
   }

   protected synchronized void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (this.thumb != null) {
         canvas.save();
         // The upward shift by thumbOffset offsets part of the 2 * thumbOffset added in
         // layoutThumb; with the example above the thumb's top lands at paddingTop + 90.
         canvas.translate(paddingLeft, paddingTop - this.thumbOffset);
         this.thumb.draw(canvas);
         canvas.restore();
      }

   }

   /**
    * Width is the thumb's intrinsic width and height the track's intrinsic height clamped to
    * minHeight..maxHeight, each plus padding; with no current drawable only padding is requested,
    * and resolveSize fits both to the parent's specs.
    */
   protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int trackHeight = 0;
      Drawable track = this.getCurrentDrawable();
      int thumbWidth = this.thumb == null ? 0 : this.thumb.getIntrinsicWidth();
      int width;
      if (track != null) {
         // the clamped track width is computed but not used
         Math.max(minWidth, Math.min(maxWidth, track.getIntrinsicWidth()));
         width = Math.max(thumbWidth, 0);
         trackHeight = Math.max(minHeight, Math.min(maxHeight, track.getIntrinsicHeight()));
      } else {
         width = 0;
      }

      width += this.paddingLeft + this.paddingRight;
      int height = trackHeight + this.paddingTop + this.paddingBottom;
      this.setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
   }

   /**
    * Consumes the whole gesture while touch and the view are enabled, otherwise returns false so
    * the event passes on. Actions 0 to 3 are MotionEvent's DOWN, UP, MOVE and CANCEL.
    */
   public boolean onTouchEvent(MotionEvent event) {
      if (this.touchEnabled && this.isEnabled()) {
         switch (event.getAction()) {
            case 0:
               this.setPressed(true);
               this.startTrackingTouch();
               this.trackTouch(event);
               break;
            case 1:
               // The release point is applied before tracking stops so it counts; a cancel skips
               // this and keeps the progress from the last move.
               this.trackTouch(event);
               this.stopTrackingTouch();
               this.setPressed(false);
               this.invalidate();
               break;
            case 2:
               this.trackTouch(event);
               // Stops a scrolling parent from taking over the drag midway.
               this.requestParentDisallowIntercept();
               break;
            case 3:
               this.stopTrackingTouch();
               this.setPressed(false);
               this.invalidate();
         }

         return true;
      } else {
         return false;
      }
   }

   void startTrackingTouch() {
   }

   void stopTrackingTouch() {
   }

   /**
    * Example: height 220, padding 10 top and bottom, y 110 give pos 110 and scale (110 - 10) / 200
    * = 0.5, so with max 100 the progress is 50 plus touchOffset. Touches inside the padding snap
    * to 0 or max without touchOffset.
    */
   private void trackTouch(MotionEvent event) {
      float offset = 0.0F;
      int height = getHeight(),
              pos = height - (int) event.getY();
      float scale;
      if (pos < paddingBottom) { // below the track
         scale = 0.0F;
      } else if (pos > height - paddingTop) { // above the track
         scale = 1.0F;
      } else {
         scale = (float) (pos - paddingBottom) / (float) (height - paddingTop - paddingBottom);
         offset = touchOffset;
      }

      int progress = (int) (offset + scale * (float) this.getMax());
      this.updateProgress(progress, true);
   }

   private void requestParentDisallowIntercept() {
      if (this.viewParent != null) {
         this.viewParent.requestDisallowInterceptTouchEvent(true);
      }

   }

   void onKeyProgressChanged() {
   }

   /**
    * Keycodes 19 and 20 are KeyEvent's DPAD_UP and DPAD_DOWN, each moving progress by
    * keyIncrement. At the limit, or for any other key, the event goes to super.onKeyDown. Nothing
    * here clamps, so progress 98 with increment 5 passes 103 to updateProgress.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled = true;
      int progress = this.getProgress();
      int increment;
      switch (keyCode) {
         case 19:
            if (progress >= this.getMax()) {
               break;
            }

            increment = this.keyIncrement;
            this.updateProgress(increment + progress, true);
            this.onKeyProgressChanged();
            return handled;
         case 20:
            if (progress <= 0) {
               break;
            }

            increment = this.keyIncrement;
            this.updateProgress(progress - increment, true);
            this.onKeyProgressChanged();
            return handled;
      }

      handled = super.onKeyDown(keyCode, event);
      return handled;
   }
}
