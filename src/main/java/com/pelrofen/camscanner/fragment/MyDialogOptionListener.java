/*
 * Forwards the clicked index from a dialog, unchanged, to the menu fragment's onOptionDialogItem,
 * which decides what each index means.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class MyDialogOptionListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final MainMenuFragment fragment;

    MyDialogOptionListener(MainMenuFragment.MyDialogFragment owner, MainMenuFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For a list row, which is its position, counted from 0.
        fragment.onOptionDialogItem(which);
    }
}
