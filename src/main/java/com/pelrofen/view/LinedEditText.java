package com.pelrofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/** 
 * A sub-class of the EditText that allows drawing lines (horizontal) on 
 * the underlying canvas.
 */
public class LinedEditText extends EditText {
	
	private Rect lineBounds;            // for saving/ resusing in onDraw
	private Paint linePaint;
	private int visibleLines;

	public LinedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Until the first size change visibleLines is 0, so only the text lines get rules.
		visibleLines = 0; 
		lineBounds = new Rect();
		linePaint = new Paint();
		linePaint.setColor(Color.BLACK);
	}
	
	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		visibleLines = 0; 
		lineBounds = new Rect();
		linePaint = new Paint();
		linePaint.setColor(Color.BLACK);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// need to estimate how many lines visible...
		visibleLines = (h - getPaddingTop() - getPaddingBottom()) / getLineHeight();
	}

	@Override
	protected void onDraw (Canvas canvas) {
		super.onDraw(canvas);
		
		// figure out how many lines have worth of text?
		int lineCount = getLineCount();

		// fewer text lines than fit: rule every visible line
		if (lineCount < visibleLines) {
			// get base line location.
			int baseline = getLineBounds(0, lineBounds);
			int lineHeight = getLineHeight(); 
			
			// Rules are spaced one line height apart from the first baseline and continue past the
			// text to fill the visible area.
			for (int i = 0; i < visibleLines; i++) {
				canvas.drawLine(lineBounds.left, baseline + lineHeight * i,
                        lineBounds.right, baseline + lineHeight * i, linePaint);
			}
			
		} else {	
			
			for (int i = 0; i < lineCount; i++) {
				// The rule is drawn one pixel below each layout line's baseline. Wrapped lines
				// count as separate lines.
				int baseline = getLineBounds(i, lineBounds);
				canvas.drawLine(lineBounds.left, baseline + 1, lineBounds.right,
                        baseline + 1, linePaint);
			}
		}
		
	}
}
