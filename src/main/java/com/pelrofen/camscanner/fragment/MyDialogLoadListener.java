/*
 * Any click on the dialog this is attached to calls the menu fragment's loadData, with no check of
 * which button or row was pressed.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class MyDialogLoadListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final MainMenuFragment fragment;

    MyDialogLoadListener(MainMenuFragment.MyDialogFragment owner, MainMenuFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.loadData();
    }
}
