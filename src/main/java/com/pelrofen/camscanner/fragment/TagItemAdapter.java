/*
 * Holds the tag rows as a list that setData replaces whole and an edit flag that setEditing
 * toggles; both changes redraw the list. Rows are recycled through a view holder kept in the
 * view's tag. One shared click listener serves the edit and delete buttons of every row, and the
 * per-row data it needs travels in each button's own tag.
 */
package com.pelrofen.camscanner.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrofen.camscanner.R;

import java.util.ArrayList;

/**
 * The rows of the tag manager: a tag's name and document count, and in edit mode its rename and
 * delete buttons. The row id is the tag id.
 */
class TagItemAdapter extends BaseAdapter {
	final TagManagerFragment fragment;
	/**
	 * The list starts empty so getCount works before the first setData. The list passed to setData
	 * is held by reference, not copied.
	 */
	private ArrayList<TagItem> items = new ArrayList<TagItem>();
	private boolean editing;
	private final TagItemClickListener2 buttonListener = new TagItemClickListener2(this);

	TagItemAdapter(TagManagerFragment fragment) {
		this.fragment = fragment;
	}

	void setData(ArrayList<TagItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	boolean isEditing() {
		return editing;
	}

	void setEditing(boolean editing) {
		this.editing = editing;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public TagItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The tag id is used so that, with stable ids, the list can track rows across reloads; tag
		// ids must therefore be unique within the list.
		return items.get(position).tagId;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TagItemViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_manager_list_item, parent, false);
			holder = new TagItemViewHolder(this);
			holder.rootView = view;
			holder.nameText = (TextView) view.findViewById(R.id.tag_manager_item_title);
			holder.countText = (TextView) view.findViewById(R.id.tag_manager_item_num);
			holder.editLayout = view.findViewById(R.id.tag_manager_item_edit);
			holder.deleteLayout = view.findViewById(R.id.tag_manager_item_delete);
			// Listeners are attached once, at inflate. Data for each row goes into the button tags
			// on every bind.
			holder.editLayout.setOnClickListener(buttonListener);
			holder.deleteLayout.setOnClickListener(buttonListener);
			view.setTag(holder);
		} else {
			holder = (TagItemViewHolder) view.getTag();
		}
		TagItem item = items.get(position);
		holder.nameText.setText(item.name);
		holder.countText.setText(String.valueOf(item.count));
		// The edit button carries the whole TagItem and the delete button only the id as a Long;
		// code that reads them must cast to those types.
		holder.editLayout.setTag(item);
		holder.deleteLayout.setTag(Long.valueOf(item.tagId));
		// Visibility is set on every bind because a recycled row may come from before the mode
		// changed.
		holder.editLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
		holder.deleteLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
		return view;
	}
}
