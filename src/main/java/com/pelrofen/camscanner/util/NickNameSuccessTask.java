/*
 * Handles a successful nick name save on the UI thread, closing the dialog and showing the saved
 * name as the preference summary.
 */
package com.pelrofen.camscanner.util;

import android.content.DialogInterface;

import com.pelrofen.preference.ColorfulPreference;

class NickNameSuccessTask implements Runnable
{
    final NickNameUpdateTask owner;
    
    private final DialogInterface dialog;
    
    private final ColorfulPreference preference;
    
    private final String nickName;
    
    NickNameSuccessTask(NickNameUpdateTask owner, DialogInterface dialog,
        ColorfulPreference preference, String nickName)
    {
        this.owner = owner;
        this.dialog = dialog;
        this.preference = preference;
        this.nickName = nickName;
    }

    @Override
    public void run()
    {
        // Closes the dialog, then shows the new name in the default summary color.
        DialogHelper.setDialogClosable(dialog, true);
        // Dismiss comes only after the dialog is marked closable, the reverse of the failure path,
        // which marks it not closable.
        dialog.dismiss();
        preference.resetSummaryColor();
        // The summary shows the name exactly as NickNameUpdateTask received it, untrimmed.
        preference.setSummary(this.nickName);
    }
}
