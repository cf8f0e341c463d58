/*
 * Resets the password dialog's two entry fields, looked up by id in the view given at
 * construction, to empty text when a button is clicked, then passes true to
 * DialogHelper.setDialogClosable for that dialog.
 */
package com.pelrofen.settings;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;

class ClearPasswordListener implements DialogInterface.OnClickListener {
    private final View view;

    ClearPasswordListener(View view) {
        this.view = view;
    }

    public void onClick(DialogInterface dialog, int which) {
        EditText create = (EditText) view.findViewById(R.id.txt_create_pd);
        EditText again = (EditText) view.findViewById(R.id.txt_creat_pd_ag);
        create.setText("");
        again.setText("");
        DialogHelper.setDialogClosable(dialog, true);
    }
}
