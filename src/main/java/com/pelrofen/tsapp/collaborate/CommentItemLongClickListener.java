/*
 * Copies a long-pressed comment to the clipboard through CollaborateListControl.copyComment, after
 * logging the action and sending a tracker event.
 */
package com.pelrofen.tsapp.collaborate;

import android.view.View;
import android.widget.AdapterView;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.TrackerUtil;

class CommentItemLongClickListener implements AdapterView.OnItemLongClickListener
{

    final CollaborateListControl control;

    CommentItemLongClickListener(CollaborateListControl control)
    {
        this.control = control;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        Logger.info("CollaborateListControl", "mList onItemLongClick");
        ActionLogger.log(3009);
        TrackerUtil.sendEvent2(control.activity, "DocumentFragment", "LongPressMenu Action", "Comment List Long Copy", 3009L);
        control.copyComment(position);
        // Returning true consumes the long press, so the item click that toggles expansion does
        // not fire as well.
        return true;
    }
}
