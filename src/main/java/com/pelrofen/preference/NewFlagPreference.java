/*
 * Preference row that can show a "new" marker until the user has seen it. In onCreateView, a
 * boolean in the default shared preferences, stored under the key plus "_showNew", picks between a
 * custom layout with the marker and the normal row. Every click listener set on this preference is
 * wrapped in a NewFlagClickListener.
 */
package com.pelrofen.preference;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.payment.PaymentUtils;

public class NewFlagPreference extends Preference {
    String prefKey;
    public NewFlagPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built once from the key: for example, key "sync" gives "sync_showNew", and a null key
        // gives "null_showNew".
        prefKey = getKey() + "_showNew";
    }

    View newFlagView;
    @Override
    protected View onCreateView(ViewGroup parent) {
    	View view;
    	PaymentUtils.logInfo("NewFlagPreference","onCreateView");
		// The flag defaults to true and is read only when the row view is created, so a change
		// appears only once the view is rebuilt.
		if(isNewFlagShown()){
			view = LayoutInflater.from(getContext()).inflate(R.layout.preference_child_new_flag, null);
			// The custom layout bypasses Preference's own view setup, so the title and summary are
			// copied in here, and the summary is hidden when empty.
			TextView titleTv = (TextView) view.findViewById(android.R.id.title);
			titleTv.setText(getTitle());
			
			TextView summaryTv = (TextView) view.findViewById(android.R.id.summary);
			CharSequence cs = getSummary();
			if (!TextUtils.isEmpty(cs)) {
				summaryTv.setVisibility(View.VISIBLE);
				summaryTv.setText(cs);
			} else {
				summaryTv.setVisibility(View.GONE);
			}
			newFlagView = view.findViewById(R.id.preference_header_new_flag);
		  	PaymentUtils.logInfo("NewFlagPreference","add new flag");
		}else{
			view = super.onCreateView(parent);
			PaymentUtils.logInfo("NewFlagPreference","load normal view");
		}
		return view;
    }
    
    @Override
    public void setOnPreferenceClickListener(OnPreferenceClickListener l) {
        super.setOnPreferenceClickListener(new NewFlagClickListener(this, l));
    }
    
    private boolean isNewFlagShown(){
    	return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(prefKey, true);
    }
}
