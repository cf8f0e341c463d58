/*
 * A thread whose run only asks the login activity to dismiss its progress dialog.
 */
package com.pelrofen.tsapp;

class GmailTokenThread extends Thread {
    final GmailLoginActivity activity;

    GmailTokenThread(GmailLoginActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.dismissProgress();
    }
}
