package com.pelrofen.camscanner.util;

import android.app.Activity;
import android.widget.EditText;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.preference.ColorfulPreference;
import com.pelrofen.tsapp.collaborate.CollaborateUtil;

/**
 * The nick name that collaborators see: typed here, checked (NickNameCheckListener), confirmed,
 * then set on the server (NickNameUpdateTask), which the account row then shows.
 */
class NickNameDialog
{
    static void show(Activity activity, ColorfulPreference preference)
    {
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(CollaborateUtil.getNickName(activity));
        new AlertDialogBuilder(activity).setTitle(R.string.a_msg_tip_set_nick_name).setCustomView(input)
            .setPositiveButton(R.string.ok, new NickNameCheckListener(activity, preference, input))
            .setNegativeButton(R.string.cancel, null).create().show();
    }
}
