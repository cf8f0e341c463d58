/*
 * Passes the clicked index to selectOption on getTargetFragment, cast to PrintFragment. The dialog
 * fragment therefore needs that target set before any click.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class PrintOptionListener implements DialogInterface.OnClickListener {
    final PrintFragment.MyDialogFragment owner;

    PrintOptionListener(PrintFragment.MyDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((PrintFragment) owner.getTargetFragment()).selectOption(which);
    }
}
