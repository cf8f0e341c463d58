/*
 * Makes a SlidingDrawer lay its content out flat from contentOffset instead of beside the handle.
 * onMeasure measures the handle from the parent's specs and forces the content to exactly the full
 * height and the width minus contentOffset. The drawer takes the spec sizes whatever their mode.
 */
package com.pelrofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class MyDrawer extends SlidingDrawer {
	
	int contentOffset = 0;

	public MyDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void dispatchDraw(Canvas canvas)  
    {  
        super.dispatchDraw(canvas);  
    }  
   
     protected void onLayout(boolean changed, int left, int top, int right, int bottom)   
     {  
         super.onLayout(changed, left, top, right, bottom);  
         // Skipped during drag or animation so the drawer's own positioning is not overridden.
         if (!isMoving()) {  
             int handleWidth = getHandle().getMeasuredWidth();                 
             View v = getContent();
             int l = 0+contentOffset;  
             // The right edge adds the handle width to the content width, so content laid out here
             // extends past its measured width.
             int r = handleWidth + contentOffset + v.getMeasuredWidth();  
             v.layout(l, 0, r, v.getMeasuredHeight());  
         }  
     }                            
       
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)   
       {  
           int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);  
           int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);  
          
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);  
           int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);  
                              
           int measureWidth = 0;  
           int measureHeight = 0;  
           measureWidth = widthSpecSize;  
           measureHeight = heightSpecSize;  
          View handleView = getHandle();  
           measureChild(handleView, widthMeasureSpec, heightMeasureSpec);  
                              
           // EXACTLY makes the content fill the whole width after the offset and the full height.
           int contentWidthSpec = MeasureSpec.makeMeasureSpec(measureWidth-contentOffset,MeasureSpec.EXACTLY);  
           int contentHeightSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);  
          View contentView = getContent();  
           contentView.measure(contentWidthSpec, contentHeightSpec);  
          
           setMeasuredDimension(widthSpecSize, heightSpecSize);  
       }  
}
