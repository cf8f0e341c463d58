/*
 * ImageView whose key handlers forward straight to ImageView's, adding nothing of their own; the
 * two-argument constructor chains to the three-argument one with default style 0.
 */
package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

public class HandleView extends ImageView {
   public HandleView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public HandleView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      return super.onKeyDown(keyCode, event);
   }

   public boolean onKeyUp(int keyCode, KeyEvent event) {
      return super.onKeyUp(keyCode, event);
   }
}
