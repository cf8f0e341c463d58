/*
 * On click, casts the owner's target fragment to PrintFragment and calls confirmPrint. A missing
 * target throws NullPointerException, so the target must be set before any click.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class PrintConfirmListener implements DialogInterface.OnClickListener {
    final PrintFragment.MyDialogFragment owner;

    PrintConfirmListener(PrintFragment.MyDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((PrintFragment) owner.getTargetFragment()).confirmPrint();
    }
}
