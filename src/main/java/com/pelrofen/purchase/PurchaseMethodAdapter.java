/*
 * Supplies the method-list rows from two parallel lists, giving each position a title and an icon
 * resource id, and inflates vip_purchase_item only when no recycled view is passed in.
 */
package com.pelrofen.purchase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class PurchaseMethodAdapter extends BaseAdapter {

	private ArrayList<String> titles;
	private ArrayList<Integer> iconIds;
	
	public PurchaseMethodAdapter(PurchaseMethodFragment methodFragment,
            ArrayList titles, ArrayList iconIds) {
		this.titles = titles;
		this.iconIds = iconIds;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.vip_purchase_item, null);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.icon);
		tvTitle.setText(titles.get(position));
		ivIcon.setImageResource(iconIds.get(position));
		return convertView;
	}
	
	@Override
	public int getCount() {
		// The count comes from the icon list, so the title list must be at least as long as it.
		return iconIds.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The icon resource id serves as the row id; PurchaseMethodActivity.onItemClick compares
		// it with the logo ids to tell which method was clicked.
		return iconIds.get(position);
	}

}
