/*
 * Feeds the owning menu's items into its ListView, one row per item, reading the items, context,
 * style flag and text colour straight from the menu's fields.
 */
package com.pelrofen.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class PopupAdapter  extends BaseAdapter{
	final PopupListMenu owner;

	PopupAdapter(PopupListMenu popupListMenu) {
		owner = popupListMenu;
	}

	@Override
	public int getCount() {
		return owner.items.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the items' own ids, which the click listener passes on as the selected id.
		return owner.items.getIdAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
		    LayoutInflater inflater = LayoutInflater.from(owner.context);
			convertView = inflater.inflate(R$layout.popup_list_menu_item, null, false);
		}
		
		// Both branches set the background explicitly, so a reused row never keeps an earlier one.
		if(owner.blackStyle) {
			convertView.setBackgroundResource(R$drawable.popmenu_selector_bg);
		} else {
			convertView.setBackgroundDrawable(null);
		}
		
		DotableTextView textView = (DotableTextView)convertView.findViewById(R$id.title);
		MenuItem2 item = (MenuItem2)getItem(position);
		textView.setText(item.getTitle());
		textView.setTextColor(owner.textColor);
		textView.setDotVisible(item.isChecked());
		return convertView;
	}

}
