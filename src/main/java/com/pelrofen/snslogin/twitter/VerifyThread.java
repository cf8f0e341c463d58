/*
 * Finishes the sign-in off the UI thread: it reads oauth_verifier from the callback URL, exchanges
 * it through fetchAccessToken, posts the progress dismissal to the login's handler, and then
 * reports to the listener.
 */
package com.pelrofen.snslogin.twitter;

import com.pelrofen.snslogin.util.SnsUtils;

class VerifyThread extends Thread {
    final AuthWebViewClient client;
    private final String url;

    VerifyThread(AuthWebViewClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void run() {
        String authedUrl = url;
        String v = TwitterLogin.extractParam(authedUrl, "oauth_verifier");
        SnsUtils.logInfo("Twitter", "authedUrl received");

        // The network exchange runs on this thread. The listener is also called here, with the
        // token on success or -3 on failure, while the dismissal posted below runs on the
        // handler's thread, before or after it.
        boolean r = client.login.fetchAccessToken(v);
        client.login.handler.post(new DismissProgressRunnable(VerifyThread.this));

        if (r) {
            if (client.login.loginListener != null) {
                client.login.loginListener.onSuccess(client.login.token);
            }
        } else {
            if (client.login.loginListener != null) {
                client.login.loginListener.onError(-3);
            }
        }
    }
}
