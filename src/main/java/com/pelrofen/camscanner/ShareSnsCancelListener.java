package com.pelrofen.camscanner;

import android.content.DialogInterface;

class ShareSnsCancelListener implements DialogInterface.OnCancelListener {
    final ImageShareActivity activity;

    ShareSnsCancelListener(ImageShareActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Cancels both the post task and the posts it started; nothing happens if no task exists.
     */
    public void onCancel(DialogInterface dialog) {
        if(this.activity.loginTask != null) {
            this.activity.loginTask.cancel(true);
            this.activity.snsLogin.cancelPost();
            com.pelrofen.settings.Logger.info("ImageShareActivity", "cancel sns login");
        }
    }
}
