/*
 * Dialog button handler that opens LoginActivity with the given account passed as the extra
 * "LoginActivity.account". FLAG_ACTIVITY_CLEAR_TOP clears activities above LoginActivity, and then
 * the calling activity finishes.
 */
package com.pelrofen.tsapp.collaborate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelrofen.tsapp.LoginActivity;

class LoginRedirectListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String account;
    
    LoginRedirectListener(Activity activity, String account) {
        this.activity = activity;
        this.account = account;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("LoginActivity.account", account);
        activity.startActivity(intent);
        activity.finish();
    }
}
