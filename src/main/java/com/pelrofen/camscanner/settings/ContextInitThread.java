/*
 * Calls BillingUtil.fixOrder2 with the settings activity's application context on its own thread
 * once started, keeping that work off the caller's thread.
 */
package com.pelrofen.camscanner.settings;

import com.pelrofen.billing.BillingUtil;

class ContextInitThread extends Thread {
    final SettingMainActivity activity;

    ContextInitThread(SettingMainActivity settingmainactivity) {
        activity = settingmainactivity;
    }

    @Override
    public void run() {
        BillingUtil.fixOrder2(activity.getApplicationContext());
    }
}
