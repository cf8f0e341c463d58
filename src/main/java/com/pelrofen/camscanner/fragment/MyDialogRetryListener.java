/*
 * On click, calls MainMenuFragment.animateMenu on the held fragment with the fixed argument 223.
 * The hide listener calls the same method with 250.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class MyDialogRetryListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final MainMenuFragment fragment;

    MyDialogRetryListener(MainMenuFragment.MyDialogFragment owner, MainMenuFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainMenuFragment.animateMenu(fragment, 223);
    }
}
