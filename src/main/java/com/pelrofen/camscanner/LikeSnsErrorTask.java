/*
 * Runs on the UI thread after LikeSnsLoginCallback reports an error. Only error code -2 shows a
 * short load-failed toast; any other code shows nothing.
 */
package com.pelrofen.camscanner;

import android.widget.Toast;

class LikeSnsErrorTask implements Runnable {
    final LikeSnsLoginCallback owner;
    private final int errorCode;

    LikeSnsErrorTask(LikeSnsLoginCallback callback, int errorCode) {
        owner = callback;
        this.errorCode = errorCode;
    }

    public void run() {
        if(errorCode == -2) {
            Toast.makeText(owner.activity, R.string.a_global_msg_load_failed, 0).show();
        }
    }
}
