/*
 * Saves a new nick name and reports the outcome. The name and the account uid go to
 * CollaborateUtil.setUserName; on success the name is also stored locally through setNickName. The
 * result is handed to the UI thread as a NickNameSuccessTask or a NickNameFailureTask, each given
 * the dialog (and, on success, the preference) to update.
 */
package com.pelrofen.camscanner.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelrofen.preference.ColorfulPreference;
import com.pelrofen.tsapp.collaborate.CollaborateUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

class NickNameUpdateTask implements Runnable
{
    final NickNameConfirmListener owner;
    
    private final String nickName;
    
    private final Activity context;
    
    private final DialogInterface dialog;
    
    private final ColorfulPreference preference;
    
    NickNameUpdateTask(NickNameConfirmListener owner, String nickName, Activity context,
        DialogInterface dialog, ColorfulPreference preference)
    {
        this.owner = owner;
        this.nickName = nickName;
        this.context = context;
        this.dialog = dialog;
        this.preference = preference;
    }

    @Override
    public void run()
    {
        if (CollaborateUtil.setUserName(this.nickName,
            SyncUtil.getAccountUid(this.context)))
        {
            CollaborateUtil.setNickName(this.context, this.nickName);
            // When the activity is null or finishing, no UI task is posted and the dialog and
            // preference are left untouched, though the name was already saved above.
            if (this.context != null && !this.context.isFinishing())
            {
                this.context.runOnUiThread(new NickNameSuccessTask(this,
                    this.dialog, this.preference, this.nickName));
            }
        }
        else
        {
            // Same guard as the success branch; a failed save on a finishing activity ends without
            // any message.
            if (this.context != null && !this.context.isFinishing())
            {
                this.context.runOnUiThread(new NickNameFailureTask(this,
                    this.context, this.dialog));
            }
        }
    }
}
