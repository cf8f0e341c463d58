/*
 * Logs each focus change of the search view with its new focus state and changes no fragment
 * state.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;

import com.pelrofen.settings.Logger;

class SearchFocusListener
    implements View.OnFocusChangeListener
{
    final MainMenuFragment fragment;

    SearchFocusListener(MainMenuFragment menuFragment)
    {
        fragment = menuFragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        Logger.debug("MainMenuFragment", (new StringBuilder()).append("searchView onFocusChange ").append(hasFocus).toString());
    }
}
