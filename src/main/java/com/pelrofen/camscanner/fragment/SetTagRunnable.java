/*
 * Applies the tags picked in the fragment's tag picker to the chosen documents through
 * DocHelper.updateTags. It then sends message 4 to the fragment's handler after 300 ms.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.settings.Logger;

import java.util.ArrayList;

class SetTagRunnable
    implements Runnable
{
    final MainMenuFragment fragment;

    SetTagRunnable(MainMenuFragment menuFragment)
    {
        fragment = menuFragment;
    }

    @Override
    public void run()
    {
        ArrayList<Long> selectedTags = fragment.tagPicker.getSelectedTags();
        ArrayList<Long> docIds;
        // Without multi selection, the single selectedDocId is wrapped in a one-element list, so
        // updateTags always receives a list of ids.
        if (!fragment.adapter.hasMultiSelection())
        {
            docIds = new ArrayList<Long>();
            docIds.add(Long.valueOf(fragment.selectedDocId));
        } else
        {
            docIds = fragment.adapter.getSelectedIds(fragment.activity.getApplicationContext());
        }
        DocHelper.updateTags(fragment.activity.getApplicationContext(), docIds, selectedTags);
        fragment.handler.sendEmptyMessageDelayed(4, 300L);
        Logger.warn("MainMenuFragment", "doSetTag MSG_END_SET_TAG");
    }
}
