/*
 * Dialog button handler that empties the create and confirm password fields found in the given
 * view, then passes true to DialogHelper.setDialogClosable.
 */
package com.pelrofen.settings;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;

class ClearCreatePasswordListener implements DialogInterface.OnClickListener {
    private final View dialogView;

    ClearCreatePasswordListener(View v) {
        dialogView = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both ids must exist in dialogView; otherwise findViewById returns null and setText
        // throws.
        EditText createField =(EditText) dialogView.findViewById(R.id.txt_create_pd);
        EditText confirmField = (EditText) dialogView.findViewById(R.id.txt_creat_pd_ag);
        createField.setText("");
        confirmField.setText("");
        DialogHelper.setDialogClosable(dialog, true);
    }  
}
