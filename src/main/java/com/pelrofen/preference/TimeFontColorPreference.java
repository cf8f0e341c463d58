/*
 * Preference whose title is drawn in red while highlight is on and in the row's own color
 * otherwise; highlight starts on, and setHighlight changes it and binds the row again.
 */
package com.pelrofen.preference;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TimeFontColorPreference extends Preference {

	public final int defaultMsg = 133;
	
	public TimeFontColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    View view;
    private TextView titleView;
    private int textColor = Color.BLACK;
    private boolean highlight = true;
    
    @Override
    protected View onCreateView(ViewGroup parent) {
    	// Opt the view for faster
    	if(view == null){
    		view = super.onCreateView(parent);
    	}
        titleView = (TextView) view.findViewById(android.R.id.title);  
        // Red is never recorded as the base color, so a reused view that was highlighted keeps the
        // earlier base color, which is black at first.
        if(titleView.getTextColors().getDefaultColor() != Color.RED)
        	textColor = titleView.getTextColors().getDefaultColor();
        return view;
    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        int nextColor = textColor;
        if(highlight){
        	nextColor = Color.RED;
        }
        // titleView comes from the cached view found in onCreateView, not from the view passed in
        // here.
        if (titleView != null) {
            titleView.setTextColor(nextColor);
        }
    }
    
    public void setHighlight(boolean highlight) {
		this.highlight = highlight;
        notifyChanged();
	}
}
