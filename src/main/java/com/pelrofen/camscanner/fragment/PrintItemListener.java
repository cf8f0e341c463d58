/*
 * Closes the list dialog, then tells the target PrintFragment which printer index was clicked.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class PrintItemListener implements DialogInterface.OnClickListener {
    final PrintFragment.MyDialogFragment owner;

    PrintItemListener(PrintFragment.MyDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing comes before selectPrinter, so the dialog is already closing when the
        // fragment reacts to the choice.
        dialog.dismiss();
        ((PrintFragment) owner.getTargetFragment()).selectPrinter(which);
    }
}
