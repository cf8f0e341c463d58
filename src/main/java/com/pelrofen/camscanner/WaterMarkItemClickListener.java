/*
 * Selects a watermark item on click. Clicking the current selection does nothing; otherwise the
 * index is stored, the list redrawn, the matching entry of items made current and the changes
 * applied.
 */
package com.pelrofen.camscanner;

import android.view.View;
import android.widget.AdapterView;

class WaterMarkItemClickListener implements AdapterView.OnItemClickListener {
	final WaterMarkActivity activity;

	WaterMarkItemClickListener(WaterMarkActivity w) {
		activity = w;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		if (i != activity.selectedIndex) {
			activity.selectedIndex = i;
			activity.adapter.notifyDataSetChanged();
			// Uses the index just stored, so items must hold at least as many entries as the list
			// shows rows.
			activity.currentItem = activity.items[activity.selectedIndex];
			activity.applyChanges();
		}
	}
}
