/*
 * Base dialog preference that replaces the platform dialog with a CustomAlertDialog built by
 * AlertDialogBuilder. showDialog builds that dialog from the preference's title, button texts and
 * icon, plus either onCreateDialogView's view or the dialog message. It keeps the dialog in a
 * private field and shows it. getDialog returns that field, so subclasses can change the buttons
 * after the dialog is shown.
 */
package com.pelrofen.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.settings.Logger;

public class DialogPreference extends android.preference.DialogPreference {
    private CustomAlertDialog dialog;
    public DialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showDialog(Bundle state) {
        Context context = getContext();

        // Both buttons report to this preference; subclasses replace them afterwards through
        // getDialog().
        AlertDialogBuilder builder = new AlertDialogBuilder(context)
           .setTitle(getTitle())
           .setPositiveButton(getPositiveButtonText().toString(), this)
           .setNegativeButton(getNegativeButtonText(), this);
        // The icon is only set when Logger.isNewApi() returns true.
        if(Logger.isNewApi()){
            builder.setIcon(getIcon());
        }
           

        View contentView = onCreateDialogView();
        
        if (contentView != null) {
            onBindDialogView(contentView);
            builder.setCustomView(contentView);
        } else {
            builder.setMessage(getDialogMessage());
        }

        
        dialog = builder.create();
        if (state != null) {
            dialog.onRestoreInstanceState(state);
        }
        dialog.setOnDismissListener(this);
        dialog.show();
    }
    
    @Override
    public Dialog getDialog(){
        // Null until showDialog has run once.
        return dialog;
    }
}
