/*
 * Dialog button handler that passes true to DialogHelper.setDialogClosable and then empties the
 * password field of the unlock layout held in dialogView.
 */
package com.pelrofen.settings;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;

class ClearDecodePasswordListener implements DialogInterface.OnClickListener {
    private final View dialogView;

    ClearDecodePasswordListener(View v) {
        dialogView = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.setDialogClosable(dialog, true);
        // The layout must contain txt_decode_pd, or findViewById returns null.
        EditText passwordField = (EditText) dialogView.findViewById(R.id.txt_decode_pd);
        passwordField.setText("");
    }  

}
