/*
 * On click, calls openSettings on the owner's target fragment, cast to PrintFragment. The clicked
 * index is ignored, and the target must be set first.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class PrintSettingsListener implements DialogInterface.OnClickListener {
    final PrintFragment.MyDialogFragment owner;

    PrintSettingsListener(PrintFragment.MyDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((PrintFragment) owner.getTargetFragment()).openSettings();
    }
}
