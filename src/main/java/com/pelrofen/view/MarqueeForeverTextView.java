/*
 * Makes a TextView behave as if it always has focus, which lets marquee scrolling run
 * continuously.
 */
package com.pelrofen.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeForeverTextView extends TextView  {    
	public MarqueeForeverTextView(Context context, AttributeSet attrs, int defStyle)   {    
	      super(context,attrs,defStyle);    
	  }      
	  public MarqueeForeverTextView(Context context, AttributeSet attrs)  {    
	      super(context,attrs);    
	  }    
	 @Override  
	  public boolean isFocused()   {  
	      // TextView only runs a marquee while focused, so reporting true keeps it scrolling.
	      return true;    
	  }    
	  @Override  
	  protected void onFocusChanged(boolean focused, int direction,  
	          Rect previouslyFocusedRect) {  
	    // Passes true so the view never handles a focus loss.
	    super.onFocusChanged(true, direction, previouslyFocusedRect);  
	  }    
}
