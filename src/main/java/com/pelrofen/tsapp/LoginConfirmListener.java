package com.pelrofen.tsapp;

import android.content.DialogInterface;

import com.pelrofen.camscanner.util.DialogHelper;

class LoginConfirmListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginConfirmListener(LoginActivity activity) {
        this.activity= activity;
    }
    
    public void onClick(DialogInterface dialog, int whichButton)
    {
    	activity.changeAccount = true;
    	DialogHelper.setAccountChanged(activity, true);
    	activity.startLoginTask();
    }
}
