/*
 * Holds a view and a text captured when the dialog was built. On click, it hands them, together
 * with the clicked dialog, to MainMenuFragment.onDialogConfirm and ignores the clicked index.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;
import android.view.View;

class MyDialogConfirmListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final MainMenuFragment fragment;
    private final View view;
    /**
     * Fixed at construction, so every click on this dialog passes the same string.
     */
    private final String text;

    MyDialogConfirmListener(MainMenuFragment.MyDialogFragment owner, MainMenuFragment fragment,
                            View view, String text) {
        this.owner = owner;
        this.fragment = fragment;
        this.view = view;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainMenuFragment.onDialogConfirm(fragment, view, dialog, text);
    }
}
