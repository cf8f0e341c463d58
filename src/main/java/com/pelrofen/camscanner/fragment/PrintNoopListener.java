/*
 * An empty click handler for PrintFragment's dialogs. A button given it performs no extra work
 * when pressed.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class PrintNoopListener implements DialogInterface.OnClickListener {
    final PrintFragment.MyDialogFragment owner;

    PrintNoopListener(PrintFragment.MyDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
