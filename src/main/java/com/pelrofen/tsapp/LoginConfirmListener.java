/*
 * Handles the positive button: it marks the login as an account change, shows the logging-in
 * progress and starts the login task.
 */
package com.pelrofen.tsapp;

import android.content.DialogInterface;

import com.pelrofen.camscanner.R;

class LoginConfirmListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginConfirmListener(LoginActivity activity) {
        this.activity= activity;
    }
    
    public void onClick(DialogInterface dialog, int whichButton)
    {
    	activity.changeAccount = true;
    	activity.showProgress(activity.getString(R.string.login_in));
    	activity.startLoginTask();
    }
}
