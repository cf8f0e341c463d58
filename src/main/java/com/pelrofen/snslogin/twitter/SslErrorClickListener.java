/*
 * Handles a click on the SSL error dialog by cancelling the pending load and clearing
 * loginFinished, so a later SSL error can show the dialog again. It also sets authFailed so
 * onPageFinished no longer shows the login dialog. Both dialogs are then dismissed, each in its
 * own try so that one failure does not skip the other.
 */
package com.pelrofen.snslogin.twitter;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import com.pelrofen.snslogin.util.SnsUtils;

class SslErrorClickListener implements android.content.DialogInterface.OnClickListener {

    final TwitterLogin twitterLogin;
    private final SslErrorHandler handler;

    SslErrorClickListener(TwitterLogin twitterLogin,SslErrorHandler handler) {
        this.twitterLogin = twitterLogin;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
        twitterLogin.loginFinished = false;
        twitterLogin.authFailed = true;

        try {
            twitterLogin.loginDialog.dismiss();
        } catch (Exception e) {
            SnsUtils.logException("Twitter", "mLoginDialog.dismiss() ", e);
        }
        try {
            twitterLogin.progressDialog.dismiss();
        } catch (Exception e) {
            SnsUtils.logException("Twitter", "mProgress.dismiss() ", e);
        }
    }
}
