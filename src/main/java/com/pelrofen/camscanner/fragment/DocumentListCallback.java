/*
 * Once PDFs are created, passes the resulting document list to MainMenuFragment.shareDocuments for
 * the fragment held here, together with the share items and flag captured at construction.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.datastruct.DocumentListItem;
import com.pelrofen.settings.CreatePdfCallback;

import java.util.ArrayList;

class DocumentListCallback
    implements CreatePdfCallback
{
    final MainMenuFragment fragment;
    private final boolean flag;
    private final ArrayList items;

    DocumentListCallback(MainMenuFragment menuFragment, ArrayList shareItems, boolean shareFlag)
    {
        fragment = menuFragment;
        items = shareItems;
        flag = shareFlag;
    }

    @Override
    public void onPdfCreated(ArrayList<DocumentListItem> documents)
    {
        MainMenuFragment.shareDocuments(fragment, documents, items, flag);
    }
}
