/*
 * Recommend button of the about dialog. It starts a plain-text ACTION_SEND intent with the app
 * name as subject and a short recommendation as text, directly from the preference's context with
 * no chooser.
 */
package com.pelrofen.preference;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelrofen.camscanner.R;

class RecommendClickListener implements DialogInterface.OnClickListener{
    final AboutDialogPreference preference;
    RecommendClickListener(AboutDialogPreference preference){
        this.preference = preference;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT,  preference.context.getString(R.string.app_name));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, preference.context.getString(R.string.a_global_msg_recommend_content_short));
        intent.setType("text/plain");
        preference.context.startActivity(intent);
    }
}
