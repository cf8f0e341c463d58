/*
 * Applies the sort chosen in a dialog: the checked list row becomes the sort field and the
 * sequence radio button decides the order. Both values are saved to default preferences, then the
 * list is re-sorted and scrolled to the top. An open sort panel is hidden, and the choice is
 * logged.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class SortConfirmListener
    implements DialogInterface.OnClickListener
{
    final MainMenuFragment fragment;
    private final ListView sortList;
    private final RadioButton sequenceButton;

    SortConfirmListener(MainMenuFragment menuFragment, ListView fieldList, RadioButton sequence)
    {
        fragment = menuFragment;
        sortList = fieldList;
        sequenceButton = sequence;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        fragment.sortField = sortList.getCheckedItemPosition();
        boolean checked = sequenceButton.isChecked();
        byte sequence;
        
        // Sequence 0 is the one logged below as latest first, and 1 as oldest first.
        if (checked) {
            sequence = 0;
        } else {
            sequence = 1;
        }
        fragment.sortSequence = sequence;
        // commit writes both keys synchronously before the list is rebuilt.
        PreferenceManager.getDefaultSharedPreferences(fragment.activity.getApplicationContext()).edit().putInt("DOC_SORT_MODE", fragment.sortField).putInt("DOC_SORT_SEQ", fragment.sortSequence).commit();
        fragment.refreshSortedList();
        fragment.documentList.setSelection(0);
        // 0 and 8 are View.VISIBLE and View.GONE, so the panel is hidden only when it is currently
        // visible.
        if (fragment.sortPanel != null && fragment.sortPanel.getVisibility() == 0) {
            fragment.sortPanel.setVisibility(8);
            fragment.sortPanelHelper.hide();
        }
        // Only fields 0 and 1 with sequence 0 or 1 are logged, as codes 1601 to 1604. Field 1 with
        // sequence 1, for example, logs 1604, and any other field logs nothing.
        if (fragment.sortField == 0) {
            if (fragment.sortSequence == 0) {
                ActionLogger.log(1601);
                TrackerUtil.sendEvent2(fragment.activity, "MainMenuActivity", "Button Action", "MainMenuActivity Sort by modify time latest first", 1601L);
            } else if (fragment.sortSequence == 1) {
                ActionLogger.log(1602);
                TrackerUtil.sendEvent2(fragment.activity, "MainMenuActivity", "Button Action", "MainMenuActivity Sort by modify time oldest first", 1602L);
            }
        } else 
        if (fragment.sortField == 1)
        {
            if (fragment.sortSequence == 0)
            {
                ActionLogger.log(1603);
                TrackerUtil.sendEvent2(fragment.activity, "MainMenuActivity", "Button Action", "MainMenuActivity Sort by create time latest first", 1603L);
            } else
            if (fragment.sortSequence == 1)
            {
                ActionLogger.log(1604);
                TrackerUtil.sendEvent2(fragment.activity, "MainMenuActivity", "Button Action", "MainMenuActivity Sort by create time oldest first", 1604L);
            }
        }
    }
}
