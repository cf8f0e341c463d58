/*
 * Field holder for one drawer item's icon, label, content and footer views. The fields are
 * package-private and left for the row-building code to fill.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RightDrawerItemViewHolder {
    ImageView iconView;
    TextView labelView;
    View contentView;
    View footerView;

    final MainmenuRightDrawerFragment owner;

    RightDrawerItemViewHolder(MainmenuRightDrawerFragment owner) {
        this.owner = owner;
    }
}
