/*
 * Click handler for tag rows that acts only in edit mode. Delete stores the view's Long tag and
 * shows dialog 101. Edit copies the TagItem's id and name into the fragment and shows dialog 2.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;

import com.pelrofen.camscanner.R;

class TagItemClickListener2 implements View.OnClickListener {
	final TagItemAdapter owner;

	TagItemClickListener2(TagItemAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onClick(View view) {
		if(this.owner.fragment.isEditMode()) {
			int viewId = view.getId();
			if(viewId == R.id.tag_manager_item_delete) {
				this.owner.fragment.deleteTagId = (Long)view.getTag();
				this.owner.fragment.showDialog(101);
			} else if(viewId == R.id.tag_manager_item_edit) {
				TagItem item = (TagItem)view.getTag();
				this.owner.fragment.editTagId = item.tagId;
				this.owner.fragment.editName = item.name;
				this.owner.fragment.showDialog(2);
			}
		}

	}
}
