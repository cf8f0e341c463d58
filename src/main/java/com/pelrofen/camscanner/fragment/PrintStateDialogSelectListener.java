/*
 * Routes the clicked index to selectDialogOption on the dialog fragment's target. That target must
 * be a PrintStateFragment set before any click, or the cast fails.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class PrintStateDialogSelectListener implements DialogInterface.OnClickListener {
    final PrintStateFragment.MyDialogFragment owner;

    PrintStateDialogSelectListener(PrintStateFragment.MyDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((PrintStateFragment) owner.getTargetFragment()).selectDialogOption(which);
    }
}
