/*
 * Reacts to data changes in a HorizontalListView's adapter. A change flags the list for reset
 * under its lock, while an invalidation resets it at once; both cases then redraw and relayout the
 * list.
 */
package com.pelrofen.view;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver {
	
	final HorizontalListView list;
	
	HorizontalListDataObserver(HorizontalListView list) {
		super();
		this.list = list;
	}

	@Override
	public void onChanged() {
		synchronized(list){
			list.needsReset = true;
		}
		list.invalidate();
		list.requestLayout();
	}

	@Override
	public void onInvalidated() {
		list.resetAndRelayout();
		list.invalidate();
		list.requestLayout();
	}

}
