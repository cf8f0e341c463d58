/*
 * Shows the settings "about" dialog. onCreateDialogView inflates the about layout and fills in a
 * version title, the app version, a support email line with a link span and, when a translation
 * provides one, a volunteers list. onClick lets the inherited DialogPreference build and show the
 * dialog, then swaps its buttons. The negative button shares a recommendation. AppConfig.featureB
 * decides whether the positive button opens the comment flow or only closes the dialog. The click
 * listeners reach back into this preference through its package-private context field.
 */
package com.pelrofen.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.util.AppConfig;
import com.pelrofen.camscanner.util.ImageLimits;
import com.pelrofen.settings.Logger;

public class AboutDialogPreference extends DialogPreference{
    @Override
    protected void onClick() {
        // The buttons can only be replaced after super.onClick() has created the dialog, because
        // addDialogButton casts and uses getDialog().
        super.onClick();
        addDialogButton(DialogInterface.BUTTON_NEGATIVE,
                         context.getString(R.string.btn_recommend), 
                         new RecommendClickListener(this));

        if(AppConfig.featureB){

        	addDialogButton(DialogInterface.BUTTON_POSITIVE,
					context.getString(R.string.btn_comment), new CommentClickListener(this));
        }else{
        	// Without the comment feature the positive button gets a null listener, so pressing it
        	// only closes the dialog.
        	addDialogButton(DialogInterface.BUTTON_POSITIVE,
					context.getString(R.string.ok), null);
        	Logger.debug("AboutDialogPreference", "DialogInterface.BUTTON_POSITIVE: "+context.getString(R.string.ok));
        }
    }


    @Override
    protected View onCreateDialogView() {
        View view = View.inflate(context, R.layout.about, null);
        TextView appNameTv = (TextView) view.findViewById(R.id.app_name);
        String title = "";
        // The version label is either the full or the free text; when ImageLimits.enabled is set,
        // both branches put a leading newline before it so it sits on its own line.
        if(ScannerApplication.isFullVersion()){
        	if(ImageLimits.enabled){
        		title = context.getString(R.string.about_version, "\n"+context.getString(R.string.full_version));
        	}else{
        		title = context.getString(R.string.about_version, context.getString(R.string.full_version));
        	}
        }else{        	
        	if(ImageLimits.enabled){
        		title = context.getString(R.string.about_version, "\n"+context.getString(R.string.free_version));
        	}else{
        		title = context.getString(R.string.about_version, context.getString(R.string.free_version));
        	}
        }
        // A serverType of 0 appends "(sandbox)" directly to the title, with no space before it.
        title = ScannerApplication.serverType == 0 ? title+"(sandbox)":title;
        appNameTv.setText(title);
        
        TextView appVersionTv = (TextView)view.findViewById(R.id.app_version);
        appVersionTv.setText(context.getString(R.string.a_about_app_version, context.getString(R.string.app_version)));
        
        final TextView emailTv = (TextView)view.findViewById(R.id.email);

        String email = context.getString(R.string.a_global_cs_service_email);

        // the address starts two characters after the colon
        int start = email.indexOf(":") + 2;
        // If the string has no colon, indexOf gives -1 and the span starts at index 1; in every
        // case the span runs to the end of the string.
        int end = email.length();
        SpannableStringBuilder style = new SpannableStringBuilder(email);
        style.setSpan(new URLSpan(" "), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emailTv.setText(style);
        // A click anywhere on the email row goes to EmailClickListener, not only a click on the
        // spanned part.
        emailTv.setOnClickListener(new EmailClickListener(this));
        
        String transValunteers = context.getString(R.string.a_about_tran_valunteers);
        // The volunteers views are only filled when the translated string is non-empty; otherwise
        // they keep whatever the layout holds.
        if(!TextUtils.isEmpty(transValunteers)){
        	TextView valunteersTv = (TextView)view.findViewById(R.id.valunteers_name);
        	valunteersTv.setText(Html.fromHtml(transValunteers));
			TextView valunteersTitleTv = (TextView) view.findViewById(R.id.valunteers_title);
			valunteersTitleTv.setText(context.getString(R.string.a_about_tran_valunteers_title));
        }
        
        return view;
    }

    Context context;
        
    public AboutDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Works only once the dialog exists; before showDialog has run, getDialog() returns null.
     */
    public void addDialogButton(int buttonId, CharSequence text, DialogInterface.OnClickListener listener){
        ((CustomAlertDialog)getDialog()).setButton(buttonId, text, listener);
    }
}
