/*
 * Preference whose title and summary colors can be changed at runtime. onCreateView records the
 * row's theme colors, and onBindView applies either those or a custom color. setSummaryColor and
 * resetSummaryColor store a new choice and call notifyChanged so the row is bound again.
 */
package com.pelrofen.preference;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ColorfulPreference extends Preference {
    private int titleColor = Color.BLACK;
    private int summaryColor = Color.BLACK;
    // -1 means no custom color is set
    private int customTitleColor = Color.WHITE;
    /**
     * Color.WHITE equals -1 as an int, so this field and the title field above both start with no
     * custom color.
     */
    private int customSummaryColor = Color.WHITE;
    private View view;
    private TextView titleView, summaryView;

    public ColorfulPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
    	// Opt the view for faster
    	if(view == null || view.getParent() != null){
    		// A cached view that is still attached to a parent cannot be returned again, so a new
    		// one is inflated in that case.
    		view = super.onCreateView(parent);
    	}
        titleView = (TextView) view.findViewById(android.R.id.title);  
        summaryView = (TextView) view.findViewById(android.R.id.summary);
        // Black and red are skipped when recording a theme color, so a row already colored black
        // or red keeps the field's earlier value, which is black at first.
        if(titleView.getTextColors().getDefaultColor() != Color.BLACK
        		&& titleView.getTextColors().getDefaultColor() != Color.RED)
        	titleColor = titleView.getTextColors().getDefaultColor();
        if(summaryView.getTextColors().getDefaultColor() != Color.BLACK
        		&& summaryView.getTextColors().getDefaultColor() != Color.RED)
        	summaryColor = summaryView.getTextColors().getDefaultColor();
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // A rebuilt screen binds a new preference to a row view it did not create.
        titleView = (TextView) view.findViewById(android.R.id.title);
        summaryView = (TextView) view.findViewById(android.R.id.summary);

        // For example, with customTitleColor at -1 the recorded titleColor is used; any other
        // value is applied as given.
        int nextTitleColor = (customTitleColor == -1) ? titleColor : customTitleColor;
        titleView.setTextColor(nextTitleColor);

        int nextSummaryColor = (customSummaryColor == -1) ? summaryColor : customSummaryColor;
        summaryView.setTextColor(nextSummaryColor);
    }
    
    public void setSummaryColor(int color){
        customSummaryColor = color;
        notifyChanged();
    }
    
    public void resetSummaryColor(){
        customSummaryColor = -1;
        notifyChanged();
    }
}
