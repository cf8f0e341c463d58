/*
 * Settings row whose title turns red once storage usage reaches 100 percent. The constructor reads
 * a locally stored usage value. refreshPercent reloads it on a background task when an account is
 * logged in, or resets it to 0 otherwise, and then signals the handler with the caller's message
 * code. onBindView picks the title color from the current percent.
 */
package com.pelrofen.preference;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

public class ChangeFontColorPreference extends Preference {
    public ChangeFontColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        percent = SyncUtil.getStorageUsagePercent(SyncUtil.getStorageInfoLocal(context));
    }

    View view;
    private TextView titleView;
    private int textColor = Color.BLACK;
    float percent=0.0f;
    private boolean highlightFull = true;
    
    @Override
    protected View onCreateView(ViewGroup parent) {
    	// Opt the view for faster
    	if(view == null){
    		view = super.onCreateView(parent);
    	}
        titleView = (TextView) view.findViewById(android.R.id.title);  
        // A red title color is never recorded as the normal color, so reusing a view that was
        // already highlighted does not turn red into the base color.
        if(titleView.getTextColors().getDefaultColor() != Color.RED)
        	textColor = titleView.getTextColors().getDefaultColor();
        return view;
    }

	@Override
    protected void onBindView(View view) {
        super.onBindView(view);
        int nextColor = textColor;
        Logger.debug("ChangeFontColorPreference", "onBindView  percent = "+percent);
        // For example, a percent of 100.0 or more gives red, while 99.9 keeps the recorded color.
        if(highlightFull && percent >= 100.0f){
        	nextColor = Color.RED;
        }
        if (titleView != null) {
            titleView.setTextColor(nextColor);
        }
    }
    
    public final int updateMessage = 133;
    Handler handler = new Handler(new FontColorHandlerCallback(this));

    public void refreshPercent(int what) {
        if (SyncUtil.isAccountLoggedIn(getContext())) {
            new Thread(new FontColorLoadTask(this, what),
                    "ChangeFontColorPreference").start();
        } else {
            percent = 0.0f;
            // The message is sent even when logged out, so the caller's code is handled the same
            // way in both cases.
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Open to the handler callbacks of this package, which redraw the row.
     */
    @Override
    protected void notifyChanged() {
        super.notifyChanged();
    }
}
