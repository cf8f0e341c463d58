/*
 * Tracks search text: each change stores the query in the fragment and re-filters the document
 * list.
 */
package com.pelrofen.camscanner.fragment;

import android.support.v7.widget.SearchView;
import android.text.TextUtils;

class SearchQueryListener
    implements SearchView.OnQueryTextListener
{
    final MainMenuFragment fragment;

    SearchQueryListener(MainMenuFragment menuFragment)
    {
        fragment = menuFragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // True marks the submit as handled, so SearchView takes no default action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query)
    {
        // Mode follows the text only when isPhoneAndIcs is false: "inv" gives 1 and empty gives 0.
        // Otherwise the click and close listeners set it.
        if (!fragment.isPhoneAndIcs)
        {
            if (!TextUtils.isEmpty(query))
            {
                fragment.searchMode = 1;
            } else
            {
                fragment.searchMode = 0;
            }
        }
        fragment.searchText = query;
        fragment.filterDocuments();
        return true;
    }
}
