/*
 * Carries a view captured when the dialog was built. On click, it passes that view, together with
 * the clicked dialog, to MainMenuFragment.onShareClick; the index of the pressed button is not
 * used.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;
import android.view.View;

class MyDialogShareListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final MainMenuFragment fragment;
    private final View view;

    MyDialogShareListener(MainMenuFragment.MyDialogFragment owner, MainMenuFragment fragment,
                          View view) {
        this.owner = owner;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainMenuFragment.onShareClick(fragment, view, dialog);
    }
}
