/*
 * Starts adding a tag by selecting id -3, but only when canAddTag allows it and the tag list is
 * not being edited.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;

class TagAddClickListener implements View.OnClickListener {
	final TagManagerFragment fragment;

	TagAddClickListener(TagManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.canAddTag() && !fragment.tagAdapter.isEditing()) {
			fragment.selectTag(-3L);
		}
	}
}
