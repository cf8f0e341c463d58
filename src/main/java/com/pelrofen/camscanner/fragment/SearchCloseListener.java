/*
 * On search close, clears the search view's focus and, when isPhoneAndIcs is set, sets the search
 * mode back to 0.
 */
package com.pelrofen.camscanner.fragment;

import android.support.v7.widget.SearchView;

import com.pelrofen.settings.Logger;

class SearchCloseListener
    implements SearchView.OnCloseListener
{
    final MainMenuFragment fragment;

    SearchCloseListener(MainMenuFragment menuFragment)
    {
        fragment = menuFragment;
    }

    @Override
    public boolean onClose()
    {
        Logger.debug("MainMenuFragment", "SearchView onClose ");
        fragment.searchView.clearFocus();
        if (fragment.isPhoneAndIcs)
        {
            fragment.searchMode = 0;
        }
        // False lets SearchView carry on with its default close handling.
        return false;
    }
}
