/*
 * Keeps the views of one document list row together with the DocAdapter that created it; only
 * owner is set at construction, and every view field starts null until assigned from within the
 * package.
 */
package com.pelrofen.camscanner.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a document list item.
 * 
 */
class DocListHolder
{
    /**
     * Final, so a holder stays tied to one adapter for its whole life.
     */
    final DocAdapter owner;
    
    View rootView;

    ImageView thumbnail;

    ImageView checkIcon;

    ImageView cloudIcon;

    ImageView syncIcon;

    ImageView lockIcon;

    ImageButton moreButton;

    TextView pageCountText;

    TextView nameText;

    TextView sizeText;

    TextView pagesText;

    TextView dateText;

    View selectionView;

    View divider;

    ImageView tagIcon;

    View footerView;
    
    DocListHolder(DocAdapter owner)
    {
        this.owner = owner;
    }
}
