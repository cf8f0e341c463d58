package com.pelrofen.camscanner.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.preference.ColorfulPreference;

/**
 * The name dialog's OK: the dialog stays while the typed name is checked off the UI thread
 * (NickNameChecker); only a name set on the server closes it.
 */
class NickNameCheckListener implements DialogInterface.OnClickListener
{
    final Activity activity;
    final ColorfulPreference preference;
    private final EditText input;
    String nickName;

    NickNameCheckListener(Activity activity, ColorfulPreference preference, EditText input)
    {
        this.activity = activity;
        this.preference = preference;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        DialogHelper.setDialogClosable(dialog, false);
        nickName = input.getText().toString().trim();
        if (nickName.length() == 0)
        {
            DialogHelper.showToast(activity, R.string.a_msg_nick_name_empty);
            return;
        }
        ProgressDialog2 progress = new ProgressDialog2(activity);
        progress.setMessage(activity.getString(R.string.a_global_msg_loading));
        progress.setCancelable(false);
        progress.show();
        new OwnedThread(this, new NickNameChecker(this, activity, nickName, progress, dialog)).start();
    }
}
