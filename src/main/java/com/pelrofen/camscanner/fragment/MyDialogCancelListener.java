/*
 * Any click on the dialog this is attached to dismisses the menu fragment's menu, whatever index
 * was pressed. The owner dialog fragment is held but never read.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class MyDialogCancelListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final MainMenuFragment fragment;

    MyDialogCancelListener(MainMenuFragment.MyDialogFragment owner, MainMenuFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismissMenu();
    }
}
