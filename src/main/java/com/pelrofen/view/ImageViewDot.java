/*
 * An ImageView that can paint a filled dot in its top-right corner, using a radius and color from
 * resources; setDotVisible toggles the dot and redraws.
 */
package com.pelrofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelrofen.camscanner.R;

public class ImageViewDot extends ImageView {
    private boolean dotVisible = false;
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start values only; each draw recomputes them while the dot is visible.
     */
    private float dotX = -20.f;
    private float dotY = -20.f;
    private float dotRadius = 9;

    public ImageViewDot(Context context) {
        super(context);
        initPaint();
    }

    public ImageViewDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    
    private void initPaint() {
        dotRadius = getResources().getDimensionPixelSize(R.dimen.red_dot_radius);
        
        dotPaint.setColor(getResources().getColor(R.color.image_view_dot_color));
        dotPaint.setStyle(Paint.Style.FILL);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(dotVisible) {
            // The center is inset by the radius so the circle touches the top and right edges;
            // width 48 and radius 9 give center (39,9).
            dotX = getWidth() - dotRadius;
            dotY = dotRadius;
            
            canvas.drawCircle(dotX, dotY, dotRadius, dotPaint);
        }
    }
    
    public void setDotVisible(boolean flag) {
        dotVisible = flag;
        invalidate();
    }

}
