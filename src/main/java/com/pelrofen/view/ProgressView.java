/*
 * Draws a round badge that shows the integer displayCount in the middle of a circle sized to the
 * view's shorter side. The constructor reads the colour and stroke width from styled attributes.
 * onSizeChanged rebuilds the ring-shaped clip path from the new radius. onDraw fills the clipped
 * area, then draws an inner circle with the count centred in it. Callers set the public progress
 * and displayCount fields and redraw; once progress exceeds maxProgress, onDraw resets both to
 * zero.
 */
package com.pelrofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.pelrofen.camscanner.R;

public class ProgressView extends View {

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableLayerType();
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.Myview);
		// Indexes 0 and 1 are positions in the Myview styleable array; the second argument of each
		// call applies when the attribute is absent.
		progressColor = arr.getColor(0, 0xFF00FFFF);
		strokeWidth = arr.getDimension(1, 30);
        // This first path uses the default radius of 30 until onSizeChanged supplies the real
        // size. The outer circle is counter-clockwise and the inner one, at half the radius, is
        // clockwise.
        clipPath = new Path();
        clipPath.addCircle(radius, radius, radius, Path.Direction.CCW);
        clipPath.addCircle(radius, radius, radius/2, Path.Direction.CW);
        paint = new Paint();
        paint.setAntiAlias(true);
        arr.recycle();
    }

    private void enableLayerType(){
        // setLayerType exists only from API 11, so a software layer, and software drawing of the
        // path clip, is requested only there.
        if (Build.VERSION.SDK_INT >= 11)
            setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private int radius = 30;
	public float progress = 0;

	public float maxProgress = 100;

	public float strokeWidth;

	public int displayCount = 0;

	public int progressColor;
	int backgroundColor = 0x6600AABB;
	int ringColor = 0x66666666;
	int borderColor = 0x55FF0000;

    private Path clipPath;
    private Paint paint;

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        // The radius is half the shorter side, so a 200x120 view gets radius 60 and the circle
        // fills the top-left 120x120 square.
        radius = width > height ? height/2 : width/2;
        clipPath.reset();
        clipPath.addCircle(radius,radius, radius, Path.Direction.CCW);
        clipPath.addCircle(radius,radius, radius/2, Path.Direction.CW);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = 2 * radius;
        float height = 2 * radius;

        // Wrap-around: once progress goes past maxProgress, both counters restart before this
        // frame is drawn.
        if (progress > maxProgress) {
            progress = 0;
            displayCount = 0;
        }

        //裁剪画出圆形视图
        canvas.save();
        // save and restore keep the clip to this block, so the inner circle and the text below are
        // not confined to it.
        canvas.clipPath(clipPath,Region.Op.REPLACE);
        //背景色
        canvas.drawColor(backgroundColor);
        //边
        paint.setColor(borderColor);
        canvas.restore();

        //剩下的是中央局域
        //底部圆
        paint.setColor(ringColor);
        canvas.drawCircle(radius, radius, radius/2, paint);
        //字体颜色
        paint.setColor(progressColor);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The baseline is at (height - ascent)/2. Ascent is negative, so the baseline sits half
        // the ascent's size below the centre, which centres the digits vertically.
        canvas.drawText(Integer.toString(displayCount), width/2f, (height  - fm.ascent)/2f, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY returns the parent's size. Otherwise the view takes a default of 64 pixels, capped
     * by the size under AT_MOST and left as is under UNSPECIFIED.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }

        result = 64;

        if (mode == MeasureSpec.AT_MOST) {
            result =  Math.min(result, size);
        }

        return result;
    }

    /**
     * Applies the same rule as measureWidth to the vertical spec.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }

        result = 64;

        if (mode == MeasureSpec.AT_MOST) {
            result =  Math.min(result, size);
        }

        return result;
    }

}
