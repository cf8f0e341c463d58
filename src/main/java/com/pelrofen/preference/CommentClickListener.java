/*
 * Positive-button handler of the about dialog that passes the preference's context to
 * ShareLauncher.launch when the comment feature is on.
 */
package com.pelrofen.preference;

import android.content.DialogInterface;

import com.pelrofen.camscanner.util.ShareLauncher;

class CommentClickListener implements DialogInterface.OnClickListener{
    final AboutDialogPreference preference;
    CommentClickListener(AboutDialogPreference preference){
        this.preference = preference;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShareLauncher.launch(preference.context);
    }
}
