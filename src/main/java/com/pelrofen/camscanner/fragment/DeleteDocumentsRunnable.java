/*
 * Marks the documents chosen in MainMenuFragment's adapter with sync state 2. It then signals the
 * fragment's handler with message 5 so the fragment can react once the update is done.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

class DeleteDocumentsRunnable
    implements Runnable
{
    final MainMenuFragment fragment;

    DeleteDocumentsRunnable(MainMenuFragment menuFragment)
    {
        fragment = menuFragment;
    }

    @Override
    public void run()
    {
        // With a single selection only fragment.selectedDocId goes through the document call;
        // otherwise every id from the adapter's selection goes through the image-state call.
        if (fragment.adapter.isSingleSelection())
        {
            Logger.debug("MainMenuFragment", "doDelete() delete one document");
            SyncUtil.updateDocSyncState(fragment.activity.getApplicationContext(), fragment.selectedDocId, 2, true);
        } else
        {
            Logger.debug("MainMenuFragment", "doDelete() delete multi documents");
            SyncUtil.updateImageSyncStates(fragment.activity.getApplicationContext(), fragment.adapter.getSelectedIds(fragment.activity.getApplicationContext()), 2);
        }
        // Sent only after the sync update returns, so message 5 always follows it.
        fragment.handler.sendEmptyMessage(5);
    }
}
