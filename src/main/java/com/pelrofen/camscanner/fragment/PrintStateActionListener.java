/*
 * Routes the clicked index to selectActionOption on the dialog fragment's target. That target must
 * be a PrintStateFragment set before any click, or the cast fails.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class PrintStateActionListener implements DialogInterface.OnClickListener {
    final PrintStateFragment.MyDialogFragment owner;

    PrintStateActionListener(PrintStateFragment.MyDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((PrintStateFragment) owner.getTargetFragment()).selectActionOption(which);
    }
}
