/*
 * Dialog button listener that resets the watermark activity whichever button was pressed, since
 * the button index is ignored.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

class WaterMarkResetDialogListener implements DialogInterface.OnClickListener {
    final WaterMarkActivity activity;

    WaterMarkResetDialogListener(WaterMarkActivity waterMarkActivity) {
        activity = waterMarkActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i) { activity.reset(); }

}
