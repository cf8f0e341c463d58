package com.pelrofen.camscanner.util;

import android.content.Context;
import android.content.DialogInterface;

import com.pelrofen.tsapp.sync.SyncUtil;

/**
 * This class implements the listener to respond the user action manual sync.
 * 
 */
class ManualSyncClickListener implements DialogInterface.OnClickListener
{
    /**
     * The context.
     */
    private final Context context;

    /**
     * Creates an instance of <code>ManualSyncClickListener</code> class.
     * 
     * @param context the context
     */
    ManualSyncClickListener(Context context)
    {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The flag is set before the sync action starts. The action string is passed verbatim, so
        // changing it changes which action is sent.
        SyncUtil.syncFlag = true;
        SyncUtil.startSyncAction(this.context,
            "com.pelrofen.camscanner_SYNC_MANUNAL");
    }
}
