/*
 * Starts a manual sync from the first-sync prompt that onAddClicked shows when the collaborator
 * list is empty.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.DialogInterface;

import com.pelrofen.tsapp.sync.SyncUtil;

class SyncClickListener implements DialogInterface.OnClickListener
{
    final CollaborateListControl control;

    SyncClickListener(CollaborateListControl control)
    {
        this.control = control;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        SyncUtil.startSyncAction(control.activity, "com.pelrofen.camscanner_SYNC_MANUNAL");
    }
}
