package com.pelrofen.camscanner.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.tsapp.sync.SyncUtil;

/**
 * Looks up the trimmed name as an account (an email or a phone number) off the UI thread and
 * reports 1 when one was found, else 0.
 */
class NickNameChecker implements Runnable
{
    final NickNameCheckListener owner;
    
    private final Activity context;
    
    private final String nickName;
    
    private final ProgressDialog2 callback;
    
    private final DialogInterface dialog;
    
    NickNameChecker(NickNameCheckListener owner, Activity context, String nickName,
        ProgressDialog2 callback, DialogInterface dialog)
    {
        this.owner = owner;
        this.context = context;
        this.nickName = nickName;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        // Blocking lookup on the calling thread. trim makes " name " and "name" query the same,
        // and a null nickName throws here.
        Object object = SyncUtil.queryUserId(
            context,
            nickName.trim());
        // Only a flag reaches the UI thread, not the lookup result: 0 when the lookup returned
        // null, else 1.
        this.context.runOnUiThread(new NickNameCheckResultTask(this, callback,
            (object == null) ? 0 : 1, context, dialog));
    }
}
