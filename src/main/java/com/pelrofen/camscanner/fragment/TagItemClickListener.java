/*
 * Selects the tapped tag by its row id from the adapter, not by its list position.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;
import android.widget.AdapterView;

class TagItemClickListener implements AdapterView.OnItemClickListener {
	final TagManagerFragment fragment;

	TagItemClickListener(TagManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		fragment.selectTag(arg3);
	}
}
