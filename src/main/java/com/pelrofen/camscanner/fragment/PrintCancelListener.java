/*
 * A click listener with an empty body. A button given it does nothing beyond what the dialog does
 * on its own.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class PrintCancelListener implements DialogInterface.OnClickListener {
    final PrintFragment owner;

    PrintCancelListener(PrintFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
