/*
 * Plain holder for one tag-manager row's views (divider, name, count, action button, and the edit
 * and delete areas), tied to its TagItemAdapter.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrofen.view.ImageTextButton;

class TagItemViewHolder {
	View divider;
	View rootView;
	TextView nameText;
	TextView countText;
	ImageTextButton actionButton;
	View editLayout;
	EditText editText;
	View deleteLayout;
	TextView deleteText;

	final TagItemAdapter owner;

	TagItemViewHolder(TagItemAdapter adapter) {
		owner = adapter;
	}
}
