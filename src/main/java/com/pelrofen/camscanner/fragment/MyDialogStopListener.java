/*
 * Any click on the dialog this is attached to calls the menu fragment's stopSyncFlow. The clicked
 * index is not checked, and the owner dialog fragment is not read.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class MyDialogStopListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final MainMenuFragment fragment;

    MyDialogStopListener(MainMenuFragment.MyDialogFragment owner, MainMenuFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.stopSyncFlow();
    }
}
