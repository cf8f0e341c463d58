/*
 * Feeds a grid with one cell per module item of a right-drawer group. Each bind sets the item's
 * name, decodes its icon from the file whose path ExpandUtil derives from the item id, and shows
 * the mark view only when the shared display control reports an update for that id. Cells are
 * recycled through a view holder kept in the view's tag, so findViewById runs only when a cell is
 * first inflated.
 */
package com.pelrofen.camscanner.fragment;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.displaycontrol.ExpandItemJson;
import com.pelrofen.displaycontrol.ExpandUtil;
import com.pelrofen.displaycontrol.ShowJson;
import com.pelrofen.settings.Logger;

/**
 * The modules of one right-drawer group: icon (as downloaded for the module version), name, and a
 * mark while the module has news.
 */
class RightDrawerGridAdapter extends BaseAdapter {
	final MainmenuRightDrawerFragment owner;
	private final ExpandItemJson[] items;

	RightDrawerGridAdapter(MainmenuRightDrawerFragment owner, ExpandItemJson[] items) {
		this.owner = owner;
		// A null array becomes an empty one, so getCount and getItem never touch null. Any other
		// array is held by reference, not copied.
		this.items = items == null ? new ExpandItemJson[0] : items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public ExpandItemJson getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they do not follow an item if the array order changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RightDrawerItemViewHolder holder;
		// A recycled view already carries its holder in its tag; only a freshly inflated view
		// builds a new one.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_right_drawer_item, parent, false);
			holder = new RightDrawerItemViewHolder(owner);
			holder.contentView = view;
			holder.iconView = (ImageView) view.findViewById(R.id.img_expdmode_item);
			holder.labelView = (TextView) view.findViewById(R.id.txt_expdmode_item);
			holder.footerView = view.findViewById(R.id.img_expdmode_new_point);
			view.setTag(holder);
		} else {
			holder = (RightDrawerItemViewHolder) view.getTag();
		}
		ExpandItemJson item = items[position];
		holder.labelView.setText(item.getName());
		// The icon file is decoded on every bind. When decoding gives null, the image is cleared
		// so that a reused cell does not keep the previous item's icon.
		Bitmap icon = Logger.decodeBitmap(ExpandUtil.getIconFilePath(parent.getContext(), item.getItemId()));
		if (icon != null) {
			holder.iconView.setImageBitmap(icon);
		} else {
			holder.iconView.setImageDrawable(null);
		}
		// displayControl may be null; then no item shows the mark.
		ShowJson show = ExpandUtil.displayControl == null ? null : ExpandUtil.displayControl.getShowItem(item.getItemId());
		// The mark is set on every bind because cells are reused. GONE makes the hidden mark take
		// no space.
		holder.footerView.setVisibility(show != null && show.hasUpdate() ? View.VISIBLE : View.GONE);
		return view;
	}
}
