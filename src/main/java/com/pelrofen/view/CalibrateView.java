/*
 * Draws white lines that split its area into rowCount by columnCount cells, two lines each way
 * with the fields as initialized.
 */
package com.pelrofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelrofen.camscanner.R;

public class CalibrateView extends View {
   private int rowCount = 3;
   private int columnCount = 3;
   private Paint gridPaint;

   public CalibrateView(Context context) {
      super(context);
      // Paint flag 1 is ANTI_ALIAS_FLAG.
      this.gridPaint = new Paint(1);
   }

   public CalibrateView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.gridPaint = new Paint(1);
   }

   public CalibrateView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.gridPaint = new Paint(1);
   }

   protected void onDraw(Canvas canvas) {
      int height = this.getMeasuredHeight();
      int width = this.getMeasuredWidth();
      // Cell sizes are rounded, so the last cell absorbs the rest: width 1000 over 3 columns gives
      // 333, lines at 333 and 666, and a last column 334 wide.
      int cellWidth = Math.round(1.0F * (float) width / (float) this.columnCount);
      int cellHeight = Math.round(1.0F * (float) height / (float) this.rowCount);
      this.gridPaint.setStrokeWidth((float) this.getResources().getDimensionPixelSize(R.dimen.one_dp));
      // -1 is opaque white, 0xFFFFFFFF.
      this.gridPaint.setColor(-1);

      int index;
      for (index = 1; index < this.rowCount; ++index) {
         float y = (float) (index * cellHeight);
         canvas.drawLine(0.0F, y, (float) width, y, this.gridPaint);
      }

      for (index = 1; index < this.columnCount; ++index) {
         float x = (float) (index * cellWidth);
         canvas.drawLine(x, 0.0F, x, (float) height, this.gridPaint);
      }

   }
}
