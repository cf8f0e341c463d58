/*
 * A click handler with an empty body for PrintStateFragment's dialogs. Pressing its button
 * triggers nothing in the fragment.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class PrintStateNoopListener implements DialogInterface.OnClickListener {
    final PrintStateFragment.MyDialogFragment owner;

    PrintStateNoopListener(PrintStateFragment.MyDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
