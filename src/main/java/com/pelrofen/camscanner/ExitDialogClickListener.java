/*
 * Dialog button listener that finishes the host's activity whichever button is pressed, since the
 * button index is ignored.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final ExitDialogHost owner;
    
    ExitDialogClickListener(ExitDialogHost host) {
        owner = host;
    }

    public void onClick(DialogInterface dialoginterface, int i) { owner.activity.finish(); }
}
