/*
 * A named background thread, started after a successful login, that initializes and refreshes the
 * expand modules and then turns on GcmUtils, each using the login activity's application context.
 */
package com.pelrofen.tsapp;

import com.pelrofen.displaycontrol.ExpandUtil;
import com.pelrofen.gcm.GcmUtils;

class InitServicesThread extends Thread {

    final LoginTask loginTask;

    InitServicesThread(LoginTask loginTask, String name)
    {
        super(name);
        this.loginTask = loginTask;
    }

    @Override
    public void run() {
        ExpandUtil.init(loginTask.activity.getApplicationContext());
        ExpandUtil.refreshExpandModules(loginTask.activity.getApplicationContext());
        GcmUtils.setEnabled(loginTask.activity.getApplicationContext(), true);
    }
}
