/*
 * Checks a password typed twice in a dialog and, when the two entries agree, starts a ShareDocTask
 * for the given documents with that password. Both fields are read from the view by the same ids
 * that ClearPasswordListener empties. Each rejected case passes false to
 * DialogHelper.setDialogClosable, and the accepted case passes true.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.tsapp.ShareDocTask;

import java.util.ArrayList;

class PasswordConfirmListener implements DialogInterface.OnClickListener {
    private final View view;
    private final Context context;
    /**
     * Raw list of selected documents, handed unchanged to Logger.getSyncDocIds.
     */
    private final ArrayList items;

    PasswordConfirmListener(View view, Context context, ArrayList items) {
        this.view = view;
        this.context = context;
        this.items = items;
    }


    public void onClick(DialogInterface dialog, int which) {

        EditText editText_createPd = (EditText) this.view.findViewById(R.id.txt_create_pd);
        EditText editText_againPd = (EditText) this.view.findViewById(R.id.txt_creat_pd_ag);
        String the_creat_Pd = editText_createPd.getText().toString();
        String createPdAg = editText_againPd.getText().toString();
        // An empty second entry shows the empty-password toast and leaves both fields as typed.
        if (createPdAg.equals("") && createPdAg.equals("")) {
            DialogHelper.showToast(context, R.string.a_global_msg_password_null);
            DialogHelper.setDialogClosable(dialog, false);

        } else if (!createPdAg.equals(the_creat_Pd)) {
            // Mismatched entries, e.g. "abc" and "abd", are both cleared and focus returns to the
            // first field so the user retypes both.
            DialogHelper.showToast(context, R.string.a_global_msg_password_not_same);
            editText_createPd.setText("");
            editText_againPd.setText("");
            editText_createPd.requestFocus();
            DialogHelper.setDialogClosable(dialog, false);

        } else if (createPdAg.equals(the_creat_Pd)) {
            // Both fields are cleared before the task starts; the password reaches ShareDocTask as
            // createPdAg.
            editText_createPd.setText("");
            editText_againPd.setText("");
            DialogHelper.setDialogClosable(dialog, true);
            
            ArrayList<String> encryptfiles = Logger.getSyncDocIds(context, items);
            ShareDocTask task = new ShareDocTask(context, encryptfiles, createPdAg, true);
            // The links of the selected documents (their sync ids) are made by a background task,
            // with the password.
            task.execute(new ArrayList[0]);
        }
    }
}
