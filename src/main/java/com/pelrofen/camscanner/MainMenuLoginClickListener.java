/*
 * Dialog button handler that launches LoginActivity for a result, passing the activity's account
 * and asking it to finish after login. With syncOnLogin set, it first starts a LogoutAccountTask.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelrofen.tsapp.LoginActivity;
import com.pelrofen.tsapp.LogoutAccountTask;

class MainMenuLoginClickListener implements DialogInterface.OnClickListener {
    final MainMenuActivity activity;
    private final boolean syncOnLogin;

    MainMenuLoginClickListener(MainMenuActivity activity, boolean syncOnLogin) {
        super();
        this.activity = activity;
        this.syncOnLogin = syncOnLogin;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.activity, LoginActivity.class);
        intent.putExtra("LoginActivity.account", this.activity.account);
        intent.putExtra("LoginActivity.login.then.finish", true);
        if(this.syncOnLogin) {
            // The task runs asynchronously, and the login screen opens straight after without
            // waiting for it.
            new LogoutAccountTask(this.activity, false, true).execute(new Boolean[]{Boolean.valueOf(true)});
        }

        // Request code 14 is the value the activity's result handling receives for this login.
        this.activity.startActivityForResult(intent, 14);
    }
}
