/*
 * Drives the web part of a Twitter sign-in by reacting to WebView page events and to flags on the
 * shared TwitterLogin object. The first finished page hides the progress dialog and shows the
 * login dialog. The first load of a URL that starts with the login's baseUrl closes the dialog,
 * shows progress and hands that URL to a VerifyThread. After that, every further navigation is
 * blocked. SSL errors go to the login's confirmation dialog one at a time, and errors that arrive
 * while it is open are cancelled.
 */
package com.pelrofen.snslogin.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrofen.snslogin.util.SnsUtils;

class AuthWebViewClient extends WebViewClient {

    final TwitterLogin login;
    Dialog loginDialog;
    Activity activity;

    public AuthWebViewClient(TwitterLogin twitterLogin, Activity activity, Dialog loginDialog) {
        login = twitterLogin;
        this.loginDialog = loginDialog;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // onPageStarted sets this once the callback URL has been seen, so returning true stops the
        // WebView from loading anything afterwards.
        if (login.loginCancelled) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        SnsUtils.logInfo("Twitter", "onReceivedSslError()  :" + error);
        SnsUtils.logInfo("Twitter", "onReceivedSslError()  mShowConfirmDialog " + login.loginFinished);
        // Only the first SSL error while loginFinished is false gets a dialog, and
        // SslErrorClickListener clears the flag again; any error raised in the meantime is
        // cancelled at once.
        if (!login.loginFinished) {
            login.loginFinished = true;
            login.showSslErrorDialog(activity,handler);
        } else {
            handler.cancel();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // authFailed acts as a run-once guard here: the first finished page shows the dialog,
        // later pages do nothing, and the SSL dialog's listener also sets it so no page shows the
        // dialog after that.
        if (!login.authFailed) {
            login.authFailed = true;
            if (login.progressDialog.isShowing()) {
                try {
                    login.progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (url != null) {
                login.loginDialog.show();
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A page whose URL begins with baseUrl is the redirect carrying the verifier, so it is
        // intercepted here instead of being shown to the user.
        if (url.startsWith(login.baseUrl)) {
            if (!login.loginCancelled) {
                login.loginCancelled = true;
                loginDialog.dismiss();
                if (login.progressDialog != null) {
                    login.progressDialog.show();
                }

                VerifyThread verifyThread = new VerifyThread(AuthWebViewClient.this, url);
                verifyThread.start();
            } else {
                SnsUtils.logError("Twitter", "illegal case: second time to twitter");
                loginDialog.dismiss();
            }
        }
    }

}
