/*
 * Marks the clicked row as selected in the menu fragment's list adapter, then notifies the adapter
 * so the list redraws with the new selection.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class MyDialogAdapterListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final MainMenuFragment fragment;

    MyDialogAdapterListener(MainMenuFragment.MyDialogFragment owner, MainMenuFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.listAdapter.setSelected(which);
        // Without this notify, the list keeps showing the old selection until something else
        // redraws it.
        fragment.listAdapter.notifyDataSetChanged();
    }
}
