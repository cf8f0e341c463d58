/*
 * VerifyThread posts this to the login's handler; it closes the progress dialog if one exists and
 * is still showing, and prints and drops any exception from dismiss.
 */
package com.pelrofen.snslogin.twitter;

class DismissProgressRunnable implements Runnable {
    final VerifyThread thread;

    DismissProgressRunnable(VerifyThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (thread.client.login.progressDialog != null &&
                thread.client.login.progressDialog.isShowing()) {
            try {
                thread.client.login.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
