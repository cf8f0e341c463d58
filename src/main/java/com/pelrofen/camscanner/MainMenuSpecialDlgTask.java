/*
 * Reads the promote message from the current ApiClient session, decodes it into a ShareMsg and
 * logs the outcome. It then posts an UpgradeDialogTask to the UI thread, carrying that ShareMsg,
 * the preferences and the link.
 */
package com.pelrofen.camscanner;

import android.content.SharedPreferences;

import com.pelrofen.api.ApiClient;
import com.pelrofen.datastruct.ShareMsg;
import com.pelrofen.settings.Logger;

class MainMenuSpecialDlgTask implements Runnable {
    final MainMenuActivity activity;
    private final SharedPreferences preferences;
    private final String link;

    MainMenuSpecialDlgTask(MainMenuActivity activity, SharedPreferences preferences, String link) {
        super();
        this.activity = activity;
        this.preferences = preferences;
        this.link = link;
    }

    public void run() {
        String shareLink = null;
        // With no session, shareLink stays null and is still handed to fromEncodedString.
        if(ApiClient.getSession() != null) {
            shareLink = ApiClient.getSession().getPromoteMsg();
        }

        ShareMsg shareMsg = ShareMsg.fromEncodedString(shareLink);
        // A null ShareMsg is only logged as a warning; it is still passed on to UpgradeDialogTask.
        if(shareMsg != null) {
            Logger.info("MainMenuActivity", "checkShowSpecialDlg getShare mShareMsg.toString() = " + shareMsg.toString());
        }
        else {
            Logger.warn("MainMenuActivity", "checkShowSpecialDlg mShareMsg is null link=" + shareLink);
        }

        this.activity.runOnUiThread(new UpgradeDialogTask(this, shareMsg, this.preferences, this.link));
    }
}
