/*
 * Any click on the dialog this is attached to calls the menu fragment's startSyncFlow. The clicked
 * index is not checked, and the owner dialog fragment is not read.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class MyDialogStartListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final MainMenuFragment fragment;

    MyDialogStartListener(MainMenuFragment.MyDialogFragment owner, MainMenuFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startSyncFlow();
    }
}
