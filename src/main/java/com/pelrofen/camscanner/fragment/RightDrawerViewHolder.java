/*
 * Field holder for one drawer section: a title, a grid with its adapter, and a divider view. Only
 * the owner fragment is fixed at construction.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;
import android.widget.TextView;

import com.pelrofen.view.NoScrollGridView;

class RightDrawerViewHolder {
    TextView title;
    RightDrawerGridAdapter adapter;
    NoScrollGridView grid;
    View divider;

    final MainmenuRightDrawerFragment owner;

    RightDrawerViewHolder(MainmenuRightDrawerFragment owner) {
        this.owner = owner;
    }
}
