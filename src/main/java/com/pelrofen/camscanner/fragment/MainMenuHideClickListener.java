/*
 * On click, starts the menu fragment's animation with the argument 250, then hides its prompt
 * view.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;

class MainMenuHideClickListener implements View.OnClickListener {
    final MainMenuFragment owner;

    MainMenuHideClickListener(MainMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        MainMenuFragment.animateMenu(owner, 250);
        owner.promptView.setVisibility(View.GONE);
    }
}
