/*
 * Handles the activate button of ActivateDialogPreference by checking the typed code. A code of
 * exactly 20 characters after trimming is verified on the device against the device id and the app
 * id. Any other non-empty code goes to an online check on a background thread, which reports back
 * through the preference's handler. On success the hosting activity is finished, so the
 * preference's context must be an Activity.
 */
package com.pelrofen.preference;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.util.LicenseVerifier;
import com.pelrofen.settings.Logger;

class ActivateClickListener implements DialogInterface.OnClickListener{
    final ActivateDialogPreference preference;
    ActivateClickListener(ActivateDialogPreference preference){
        this.preference = preference;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String code = preference.codeInput.getText().toString();
        // Stored so that ActivateHandler can act on this same dialog when the online result
        // arrives later.
        preference.dialogInterface = dialog;
        if (!TextUtils.isEmpty(code)) {
            // The length is taken after trimming, so a 20-character code with surrounding spaces
            // still takes this local branch.
            if (code.trim().length() == 20) {
                LicenseVerifier service = new LicenseVerifier(preference.context);
                if ((service.verify(service.getDeviceId(), preference.context.getString(
                        R.string.key_app_id), code, preference.context))) {
                    preference.showToast(preference.context.getString(R.string.verify_success_msg));
                    DialogHelper.setDialogClosable(dialog, true);
                    ((Activity) preference.context).finish();
                } else {
                    preference.showToast(preference.context.getString(R.string.a_msg_activation_fail));
                    DialogHelper.setDialogClosable(dialog, false);
                }
            } else {
                // other codes are verified online
                DialogHelper.setDialogClosable(dialog, false);
                // The closable flag is set to false before the network check, so it applies
                // whether or not the thread starts; with no network only the toast is shown.
                if(!Logger.isNetworkAvailable(preference.context)){
                    preference.showToast(preference.context.getString(R.string.a_global_msg_network_not_available));
                }else{
                    new OwnedThread(ActivateClickListener.this, new ActivateRunnable(
                            ActivateClickListener.this
                            , code)).start();
                }
                
            }
        } else {
            DialogHelper.setDialogClosable(dialog, false);
            preference.showToast(preference.context.getString(R.string.a_msg_activation_code_empty));
        }
    }
}
