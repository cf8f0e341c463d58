/*
 * Carries the confirmed name, the still-open name dialog and the account preference row from the
 * confirmation dialog into the thread that sets the name.
 */
package com.pelrofen.camscanner.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelrofen.preference.ColorfulPreference;

/** The confirmation's OK: the name is set on the server off the UI thread (NickNameUpdateTask). */
class NickNameConfirmListener implements DialogInterface.OnClickListener
{
    private final String nickName;
    private final Activity activity;
    /**
     * The name-entry dialog, not the confirmation dialog that onClick is given.
     */
    private final DialogInterface nameDialog;
    private final ColorfulPreference preference;

    NickNameConfirmListener(String nickName, Activity activity, DialogInterface nameDialog, ColorfulPreference preference)
    {
        this.nickName = nickName;
        this.activity = activity;
        this.nameDialog = nameDialog;
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Each tap starts a new thread; the clicked dialog and which are not used.
        new Thread(new NickNameUpdateTask(this, nickName, activity, nameDialog, preference), "setNickName").start();
    }
}
