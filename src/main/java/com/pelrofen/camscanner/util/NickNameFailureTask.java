/*
 * Handles a failed nick name save on the UI thread. It shows the failure toast and passes false to
 * DialogHelper.setDialogClosable for the dialog, so the dialog is left open instead of dismissed.
 */
package com.pelrofen.camscanner.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.pelrofen.camscanner.R;

class NickNameFailureTask implements Runnable
{
    final NickNameUpdateTask owner;
    
    private final Activity activity;
    
    private final DialogInterface dialog;
    
    NickNameFailureTask(NickNameUpdateTask owner, Activity activity,
        DialogInterface dialog)
    {
        this.owner = owner;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        DialogHelper.showToast((Context) this.activity,
            R.string.a_msg_tip_set_nick_name_fail);
        // The success path passes true here and then dismisses; this path does neither.
        DialogHelper.setDialogClosable(dialog, false);
    }
}
