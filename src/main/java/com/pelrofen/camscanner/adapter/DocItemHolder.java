/*
 * Groups the image, text and checkbox views of one document row in package-private fields, which
 * start null until code in this package assigns them.
 */
package com.pelrofen.camscanner.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a document item.
 * 
 */
class DocItemHolder 
{
    ImageView thumbnail;

    ImageView shareIcon;

    ImageView moreIcon;

    ImageView statusIcon;

    ImageView syncIcon;

    ImageView cloudIcon;

    ImageView starIcon;

    ImageView lockIcon;

    TextView title;

    TextView sizeText;

    TextView pagesText;

    TextView dateText;

    CheckBox selectBox;
}
