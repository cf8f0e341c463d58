/*
 * Button listener for the SSL error prompt. It cancels the failing load and closes the whole
 * authorization UI.
 */
package com.pelrofen.snslogin;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import com.pelrofen.snslogin.util.SnsUtils;

class SslCancelListener implements DialogInterface.OnClickListener {
    private final SslErrorHandler handler;
    final AbstractAuthDialog owner;

    SslCancelListener(AbstractAuthDialog owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
        SnsUtils.logError(owner.tag, "handler cancel ");
        // Cleared so a later SSL error can prompt again. firstPageLoaded is set so onPageFinished
        // does not reopen the auth dialog.
        owner.sslPromptShown = false;
        owner.firstPageLoaded = true;
        // Each dismiss has its own try, so a failure in one still lets the other run.
        try {
            owner.authDialog.dismiss();
        } catch (Exception e) {
            SnsUtils.logException(owner.tag, "mDialog.dismiss() ", e);
        }
        try {
            owner.progressDialog.dismiss();
        } catch (Exception e) {
            SnsUtils.logException(owner.tag, "mProgress.dismiss() ", e);
        }
    }
}
