/*
 * Opens a delete confirmation for a long-pressed collaborator row and passes the row's position to
 * DeleteCollaboratorClickListener.
 */
package com.pelrofen.tsapp.collaborate;

import android.view.View;
import android.widget.AdapterView;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;

class CollaboratorLongClickListener implements AdapterView.OnItemLongClickListener
{
    final CollaborateListControl control;

    CollaboratorLongClickListener(CollaborateListControl control)
    {
        this.control = control;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        // Position 0 is the current user's row and gets no dialog. Returning true consumes the
        // long press in every case, position 0 included.
        if (position != 0) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
                    control.activity);
            dialogBuilder.setTitle(R.string.a_global_title_notification);
            dialogBuilder.setMessage(R.string.a_msg_delete_collaborator);

            dialogBuilder.setPositiveButton(R.string.ok, new DeleteCollaboratorClickListener(this, position));
            dialogBuilder.setNegativeButton(R.string.cancel, null);
            dialogBuilder.create().show();
        }
        return true;
    }
}
