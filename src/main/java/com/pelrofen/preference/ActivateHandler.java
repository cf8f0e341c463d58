/*
 * Receives the activation messages posted by ActivateRunnable and applies them on the handler's
 * thread: code 100 shows the progress dialog, and code 101 hides it and reports the result carried
 * in arg1.
 */
package com.pelrofen.preference;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;

class ActivateHandler extends Handler {
        final ActivateDialogPreference preference;
        ActivateHandler(ActivateDialogPreference preference){
            this.preference = preference;
        }
        
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100: // show progress
            {
                preference.showProgress();
                break;
            }
            case 101: // verify result
            {
                preference.dismissProgress();
                int result = msg.arg1;
                // Only an arg1 of 1 counts as success; any other value is reported as a failure
                // and leaves the dialog as it was.
                if(result == 1){
                    // On success the dialog stored by ActivateClickListener is marked closable
                    // before the activity is finished.
                    DialogHelper.setDialogClosable(preference.dialogInterface, true);
                    preference.showToast(preference.context.getString(R.string.verify_success_msg));
                    ((Activity) preference.context).finish();
                }else{
                    preference.showToast(preference.context.getString(R.string.a_msg_activation_fail));
                }
                break;
            }
            default:
                break;
        }
    }
}
