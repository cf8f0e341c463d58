/*
 * Draws a TextView's text and, when enabled, a small red dot near its right edge.
 */
package com.pelrofen.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class DotableTextView extends TextView {
	
	/**
	 * Read only in onDraw, and setDotVisible does not invalidate, so a change shows at the next
	 * redraw.
	 */
	private boolean dotVisible = false;
	private Paint paint;

	public DotableTextView(Context context) {
		super(context);
		initPaint();
	}
	public DotableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	public DotableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	private void initPaint(){
		paint = new Paint();
		paint.setColor(Color.RED);
	}
	
	public void setDotVisible(boolean visible){
		dotVisible = visible;
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if(dotVisible) {
			// The centre is 10px in from the right edge and vertically centred with radius 5, so
			// the dot spans 15px to 5px from that edge.
			canvas.drawCircle(getWidth()-10, getHeight()/2, 5, paint);
		}
	}
	

}
