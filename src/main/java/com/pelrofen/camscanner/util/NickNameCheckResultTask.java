package com.pelrofen.camscanner.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;

/**
 * On the UI thread after the check: a name that is an account (its email or phone number) is
 * refused, since collaborators would take it for that account; any other is confirmed, then set.
 */
class NickNameCheckResultTask implements Runnable
{
    final NickNameChecker checker;
    private final ProgressDialog2 progress;
    private final int found;
    private final Activity activity;
    private final DialogInterface dialog;

    NickNameCheckResultTask(NickNameChecker checker, ProgressDialog2 progress, int found, Activity activity,
        DialogInterface dialog)
    {
        this.checker = checker;
        this.progress = progress;
        this.found = found;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        progress.dismiss();
        if (found == 1)
        {
            DialogHelper.showToast(activity, R.string.a_msg_nick_name_is_account);
            return;
        }
        NickNameCheckListener check = checker.owner;
        new AlertDialogBuilder(activity).setTitle(R.string.a_msg_tip_set_nick_name)
            .setMessage(activity.getString(R.string.a_msg_nick_name_confirm, check.nickName))
            .setPositiveButton(R.string.ok, new NickNameConfirmListener(check.nickName, activity, dialog, check.preference))
            .setNegativeButton(R.string.cancel, null).create().show();
    }
}
