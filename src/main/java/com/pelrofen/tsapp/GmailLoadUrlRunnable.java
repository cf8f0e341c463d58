/*
 * Builds the sign-in page address from the activity's login URL, with the language tag and account
 * name as query parameters, loads it into the activity's web view, and only logs any failure.
 */
package com.pelrofen.tsapp;

import com.pelrofen.purchase.PurchaseUtils;
import com.pelrofen.settings.Logger;

class GmailLoadUrlRunnable implements Runnable {
    final GmailLoginActivity activity;

    GmailLoadUrlRunnable(GmailLoginActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            String url = this.activity.loginUrl + "?lang=" + PurchaseUtils.getLanguageTag(this.activity) + "&login_hint=" + this.activity.accountName;
            this.activity.webView.loadUrl(url);
        } catch (Exception e) {
            Logger.debug("GmailLoginActivity", e);
        }
    }
}
