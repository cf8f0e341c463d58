package com.pelrofen.camscanner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a page item.
 * 
 */
class PageItemHolder
{
    /**
     * Package-private fields with no initializer, so each stays null until set from outside.
     */
    ImageView thumbnail;

    TextView title;

    TextView subtitle;

    View checkArea;

    View container;
}
