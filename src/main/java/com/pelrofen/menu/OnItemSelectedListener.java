/*
 * Callback that receives the id of the item tapped in the popup list.
 */
package com.pelrofen.menu;

public interface OnItemSelectedListener {
	public void onItemSelected(int itemId);
}
