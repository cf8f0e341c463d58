/*
 * Handles the feedback dialog's confirm button. It logs the action, then hands the typed text and
 * the include-log checkbox state to a FeedbackEmailTask, which gathers diagnostics off the UI
 * thread and opens an email app.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

class FeedbackClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final EditText emailInput;
    private final CheckBox includeLogBox;
    
    FeedbackClickListener(Context context, EditText emailInput, CheckBox includeLogBox) {
        this.context = context;
        this.emailInput = emailInput;
        this.includeLogBox = includeLogBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionLogger.log(2206);
        TrackerUtil.sendEvent2(context, "Setting", "List Item Action", "Setting Feedback", 2206L);
        
        // The typed text becomes the start of the email body, ahead of the device info.
        String userMessage = emailInput.getText().toString();
        
        // Start another task to collect logs, then send email
        new FeedbackEmailTask(userMessage, includeLogBox.isChecked(), context).execute(new ArrayList[0]);
    }  
}
