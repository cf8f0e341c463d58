/*
 * Ordered list of menu items, looked up by position or by id through a linear scan.
 */
package com.pelrofen.menu;

import android.content.Context;

import java.util.ArrayList;

public class MenuItemList {

	private ArrayList<MenuItem2> items;

	public MenuItemList(Context context) {
		items = new ArrayList<MenuItem2>();
	}

	/**
	 * Returns the first matching index, or -1 when no item has the id.
	 */
	public int indexOfId(int id) {
		int count = items.size();
		for (int i = 0; i < count; i++) {
			if (items.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	public void add(MenuItem2 item) {
		items.add(item);
	}

	public MenuItem2 get(int index) {
		return items.get(index);
	}

	public int getIdAt(int i) {
		MenuItem2 item = items.get(i);
		return item == null ? -1 : item.getId();
	}

	public int size() {
		return items.size();
	}
	
	/**
	 * A new item takes the old one's index, so order is kept but checked returns to its default;
	 * unknown ids are ignored.
	 */
	protected void replaceTitle(int id, String title){
		int index = indexOfId(id);
		if(index >= 0){
			items.remove(index);
			items.add(index, new MenuItem2(id, title));
		}
	}

}
