/*
 * Exposes the fragment's current search text as the label and its search mode as the code, reading
 * both from the fragment on each call.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.camscanner.adapter.NamedItem;

class SearchStateProvider
    implements NamedItem
{
    final MainMenuFragment fragment;

    SearchStateProvider(MainMenuFragment menuFragment)
    {
        fragment = menuFragment;
    }

    @Override
    public String getLabel()
    {
        return fragment.searchText;
    }

    @Override
    public int getCode()
    {
        return fragment.searchMode;
    }
}
