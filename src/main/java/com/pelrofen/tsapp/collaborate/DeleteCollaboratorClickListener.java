/*
 * Handles OK in the collaborator delete dialog: it logs the action, sends a tracker event and asks
 * the control to remove the collaborator at the stored position.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.DialogInterface;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class DeleteCollaboratorClickListener implements
        android.content.DialogInterface.OnClickListener
{
    final CollaboratorLongClickListener longPressListener;
    private final int position;

    DeleteCollaboratorClickListener(CollaboratorLongClickListener longPressListener, int position)
    {
        this.longPressListener = longPressListener;
        // Only the position is kept, so the row is read from the cursor as it stands when OK is
        // pressed.
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ActionLogger.log(3008);
        TrackerUtil.sendEvent2(longPressListener.control.activity, "DocumentFragment", "LongPressMenu Action", "Collaborators List Dlg Delete", 3008L);
        longPressListener.control.removeCollaborator(position);
    }
}
