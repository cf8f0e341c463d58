/*
 * Builds the add-comment dialog around a six-line EditText, with top-left gravity, and wires OK to
 * AddCommentClickListener and Cancel to the shared cancel listener. The dialog is created once in
 * the constructor; onAddClicked makes a new AddCommentDialog for each tap.
 */
package com.pelrofen.tsapp.collaborate;

import android.view.Gravity;
import android.widget.EditText;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.settings.SoftKeyboardUtils;

class AddCommentDialog
{
    final CollaborateListControl control;
    EditText commentInput;
    private CustomAlertDialog dialog;

    public AddCommentDialog(CollaborateListControl control)
    {
        this.control = control;
        commentInput = new EditText(control.activity);
        commentInput.setLines(6);
        commentInput.setGravity(Gravity.TOP | Gravity.LEFT);
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
                control.activity);

        dialog = dialogBuilder
                .setTitle(R.string.a_msg_add_comment)
                .setCustomView(commentInput)
                .setPositiveButton(R.string.ok, new AddCommentClickListener(this))
                .setNegativeButton(R.string.cancel, DialogHelper.getCancelListener()).create();

    }

    public void show()
    {
        // The isShowing guard means a repeated call does not show the dialog again or re-request
        // the keyboard, and the keyboard is asked for only after the dialog has been shown.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            SoftKeyboardUtils.showKeyboardWhenReady(control.activity, commentInput);
        }
    }
}
