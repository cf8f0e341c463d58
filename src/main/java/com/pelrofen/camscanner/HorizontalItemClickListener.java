/*
 * Handles a tap in a HorizontalListView: it marks the item as selected in ImageScannerActivity,
 * refreshes the adapter, then scrolls the selected child into place.
 */
package com.pelrofen.camscanner;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.pelrofen.view.HorizontalListView;

class HorizontalItemClickListener implements AdapterView.OnItemClickListener {
    final ImageScannerActivity activity;
    private final HorizontalListView listView;
    private final int itemWidth;
    private final BaseAdapter adapter;


    HorizontalItemClickListener(final ImageScannerActivity activity, final HorizontalListView listView, final int itemWidth, final BaseAdapter adapter) {
        this.activity = activity;
        this.listView = listView;
        this.itemWidth = itemWidth;
        this.adapter = adapter;
    }

    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        this.activity.selectItem(position);
        int firstVisiblePosition = this.listView.getFirstVisiblePosition();
        // Turns the adapter index chosen by selectItem into an index among the visible children.
        int childIndex = this.activity.selectedIndex - firstVisiblePosition;
        int offset;
        // The first and last items scroll with offset 0 and any item between them gets half an
        // item width; with 5 items, index 2 gets itemWidth / 2 and index 4 gets 0.
        if(!(this.activity.selectedIndex > 0 && this.activity.selectedIndex < this.activity.items.length - 1)) {
            offset = 0;
        }else {
            offset = this.itemWidth / 2;
        }

        this.adapter.notifyDataSetChanged();
        this.listView.scrollToChild(childIndex, offset);
    }
}
