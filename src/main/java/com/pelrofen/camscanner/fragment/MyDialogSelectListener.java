/*
 * Passes the clicked index straight to the menu fragment's onSelectDialogItem. It keeps no state
 * beyond the two references set at construction.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class MyDialogSelectListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final MainMenuFragment fragment;

    MyDialogSelectListener(MainMenuFragment.MyDialogFragment owner, MainMenuFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onSelectDialogItem(which);
    }
}
