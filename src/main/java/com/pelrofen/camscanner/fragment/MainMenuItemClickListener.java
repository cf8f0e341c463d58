/*
 * Maps a dialog choice back to the value it stands for. The clicked index picks an entry from the
 * list captured at construction, and that entry goes with the stored position and id to
 * MainMenuFragment.onMenuItemSelected.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

import java.util.List;

class MainMenuItemClickListener implements DialogInterface.OnClickListener {
    final MainMenuFragment owner;
    private final List<Integer> items;
    private final int position;
    private final long itemId;

    MainMenuItemClickListener(MainMenuFragment owner, List<Integer> items, int position, long itemId) {
        this.owner = owner;
        this.items = items;
        this.position = position;
        this.itemId = itemId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // items.get throws IndexOutOfBoundsException if which falls outside the list captured
        // here.
        MainMenuFragment.onMenuItemSelected(owner, items.get(which), position, itemId);
    }
}
