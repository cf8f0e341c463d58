/*
 * Document-list click handler. It stores the clicked row id as the target doc, then moves the
 * pages if isTargetDocValid accepts that id and otherwise shows move dialog 2.
 */
package com.pelrofen.camscanner;

import android.view.View;
import android.widget.AdapterView;

class MovePageItemClickListener implements AdapterView.OnItemClickListener {
	final MovePageActivity activity;

	MovePageItemClickListener(MovePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id is stored before the check, so it stays set even when the dialog path is taken.
		activity.targetDocId = id;
		if (activity.isTargetDocValid(id)) {
			activity.movePages();
		} else {
			activity.showMoveDialog(2);
		}
	}
}
