/*
 * FrameLayout that measures its first child at the child's natural size so it can be larger than
 * this view, then pans it. Touches go to FreeMoveTouchListener and a GestureDetector built with
 * FreeMoveGestureListener. scrollContent clamps each requested move so the child's scroll stays
 * between 0 and its excess size over this view, then scrolls the child.
 */
package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class FreeMoveView extends FrameLayout {
   private boolean canScrollX = false;
   private boolean canScrollY = false;
   private View targetView;
   private int maxScrollX;
   private int maxScrollY;
   GestureDetector gestureDetector = null;

   public FreeMoveView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   private void init() {
      this.gestureDetector = new GestureDetector(this.getContext(), new FreeMoveGestureListener(this));
      this.setOnTouchListener(new FreeMoveTouchListener(this));
      // During layout inflation the constructor runs before children are added, so this is usually
      // null and updateScrollBounds finds the child later.
      this.targetView = this.getChildAt(0);
   }

   /**
    * Runs its checks only when the child is first found, so later size changes leave the limits as
    * they were; an axis where the child is not larger stays unscrollable.
    */
   private void updateScrollBounds(){
      if(this.targetView == null) {
         this.targetView = this.getChildAt(0);
         if(this.targetView != null) {
            System.out.println("" + this.targetView.getWidth() + ", " + this.getWidth() + ", " + this.targetView.getHeight() + ", " + this.getHeight());
            if(this.targetView.getWidth() > this.getWidth()) {
               this.canScrollX = true;
               // A 1500 px child in a 1000 px view can scroll up to 500.
               this.maxScrollX = this.targetView.getWidth() - this.getWidth();
            }

            if(this.targetView.getHeight() > this.getHeight()) {
               this.canScrollY = true;
               this.maxScrollY = this.targetView.getHeight() - this.getHeight();
            }
         }
      }
   }

   /**
    * Needs a child at index 0, since targetView is used directly. Moves are in pixels and clamped
    * per axis: with max 500 and scroll 450, x 100 is cut to 50; at scroll 20, x -50 becomes -20.
    */
   final void scrollContent(int x, int y) {
      this.updateScrollBounds();
      int scrollX = this.targetView.getScrollX();
      int scrollY = this.targetView.getScrollY();
      System.out.println("x = " + x + ", " + scrollX + "; y = " + y + ", " + scrollY);
      if(!this.canScrollX) {
         x = 0;
      }

      if(!this.canScrollY) {
         y = 0;
      }

      if(x != 0) {
         if(scrollX + x < 0) {
            x = -scrollX;
         }

         if(scrollX + x > this.maxScrollX) {
            x = this.maxScrollX - scrollX;
         }
      }

      if(y != 0) {
         if(scrollY + y < 0) {
            y = -scrollY;
         }

         if(scrollY + y > this.maxScrollY) {
            y = this.maxScrollY - scrollY;
         }
      }

      this.targetView.scrollBy(x, y);
   }

   protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
      // Mode 0 is UNSPECIFIED, so the child takes its own size instead of being limited to this
      // view, which is what lets it exceed the view and scroll.
      child.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
   }

   protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
      MarginLayoutParams params = (MarginLayoutParams)child.getLayoutParams();
      // Also UNSPECIFIED; the spec sizes carry only the margins, horizontal for width and vertical
      // (in the reused widthUsed) for height, as hints the child may ignore.
      parentWidthMeasureSpec = MeasureSpec.makeMeasureSpec(params.leftMargin + params.rightMargin, 0);
      widthUsed = MeasureSpec.makeMeasureSpec(params.topMargin + params.bottomMargin, 0);
      child.measure(parentWidthMeasureSpec, widthUsed);
   }
}
