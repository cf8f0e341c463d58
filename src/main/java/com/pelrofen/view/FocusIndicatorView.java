/*
 * Shows a focus state by swapping its background between focusing, focused and failed drawables,
 * or clearing it.
 */
package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelrofen.camscanner.R;

public class FocusIndicatorView extends View {
   public FocusIndicatorView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   private void setIndicatorDrawable(int resId) {
      // Each call replaces the previous background, so only the latest state stays visible.
      this.setBackgroundDrawable(this.getResources().getDrawable(resId));
   }

   public void showFocusing() {
      this.setIndicatorDrawable(R.drawable.ic_focus_focusing);
   }

   public void showFocused() {
      this.setIndicatorDrawable(R.drawable.ic_focus_focused);
   }

   public void showFailed() {
      this.setIndicatorDrawable(R.drawable.ic_focus_failed);
   }

   public void clearIndicator() {
      this.setBackgroundDrawable(null);
   }
}
