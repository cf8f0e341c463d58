/*
 * Forwards the selected position from the menu widget to PrintStateFragment.selectMenuItem without
 * translating it.
 */
package com.pelrofen.camscanner.fragment;

class PrintStateMenuListener implements com.pelrofen.menu.OnItemSelectedListener {
    final PrintStateFragment owner;

    PrintStateMenuListener(PrintStateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int position) {
        owner.selectMenuItem(position);
    }
}
