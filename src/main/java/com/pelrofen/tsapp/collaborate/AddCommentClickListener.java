/*
 * Handles the OK button of the add-comment dialog. It records a usage event, reads the typed text
 * from the dialog's input field, and then either queues the comment for the current document or
 * shows a toast. Blank text or a missing network passes false to setDialogClosable on the dialog.
 * A queued comment sets the control's scrollToLast, so the next comment load jumps to the newest
 * entry.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.TrackerUtil;

class AddCommentClickListener implements
        android.content.DialogInterface.OnClickListener
{
    final AddCommentDialog dialogHolder;

    AddCommentClickListener(AddCommentDialog dialogHolder)
    {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ActionLogger.log(3010);
        TrackerUtil.sendEvent2(dialogHolder.control.activity, "DocumentFragment", "Button Action", "Comment Btn Add", 3010L);
        String comment = dialogHolder.commentInput.getText().toString();
        Logger.info("CollaborateListControl", "add comment: " + comment);
        // Trimming makes text of only spaces or newlines count as empty, so "  \n" is rejected
        // just like "".
        if (TextUtils.isEmpty(comment.trim())) {
            Toast.makeText(dialogHolder.control.activity, R.string.a_msg_error_empty_comment,
                    Toast.LENGTH_SHORT).show();
            DialogHelper.setDialogClosable(dialog, false);
        } else {
            if (Logger.isNetworkAvailable(dialogHolder.control.activity)) {
                // Set before queueing so that when the comment loader delivers the new row,
                // onLoadFinished selects the last, newest item and then clears the flag.
                dialogHolder.control.scrollToLast = true;

                AsyncCollaborateManager.getInstance().queueComment(dialogHolder.control.activity.getApplicationContext(),
                        comment, dialogHolder.control.docId, -1L);
            } else {
                Toast.makeText(dialogHolder.control.activity, R.string.a_global_msg_network_not_available,
                        Toast.LENGTH_SHORT).show();

                DialogHelper.setDialogClosable(dialog, false);
            }
        }

    }
}
