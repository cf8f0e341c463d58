/*
 * Binds page rows, each with a page number, a cached thumbnail and a checkbox, and keeps one
 * checked flag per cursor position in checkedStates. Every page starts checked; the select methods
 * rewrite the flags, and getCheckedPositions and getCheckedCount read them back. The array grows
 * in bindView when a longer cursor is bound and never shrinks, so after a shorter cursor the flags
 * past its count keep their values and still count.
 */
package com.pelrofen.camscanner.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.bitmapcache.BitmapCacheManager;
import com.pelrofen.camscanner.bitmapcache.CacheKey;
import com.pelrofen.camscanner.bitmapcache.ImageSource;
import com.pelrofen.settings.Logger;

import java.util.Arrays;

class SendPagesAdapter extends SimpleCursorAdapter {
	final SendPagesListFragment fragment;
	private boolean[] checkedStates;

	public SendPagesAdapter(SendPagesListFragment fragment, Context context, int layout, Cursor c, String[] from,
			int[] to) {
		super(context, layout, c, from, to);
		this.fragment = fragment;
		// The array is sized from the cursor given here and grows when a row past it is bound;
		// every position passed to the other methods must be below its current length.
		checkedStates = new boolean[c.getCount()];
		selectAll();
	}

	public void selectAll() {
		for (int i = 0; i < checkedStates.length; i++) {
			checkedStates[i] = true;
		}
	}

	/**
	 * A pos outside the array leaves every flag false.
	 */
	public void selectOnly(int pos) {
		for (int i = 0; i < checkedStates.length; i++) {
			if (i == pos) {
				checkedStates[i] = true;
			} else {
				checkedStates[i] = false;
			}
		}
	}

	/**
	 * Unlike selectOnly, this leaves the other flags as they are; a pos outside the array changes
	 * nothing.
	 */
	public void selectItem(int pos) {
		for (int i = 0; i < checkedStates.length; i++) {
			if (i == pos) {
				checkedStates[i] = true;
			}
		}
	}

	public void clearSelection() {
		for (int i = 0; i < checkedStates.length; i++) {
			checkedStates[i] = false;
		}
	}

	/**
	 * Positions come out in ascending order; for example, flags true, false, true give {0, 2}.
	 */
	public int[] getCheckedPositions() {
		int[] checked = new int[getCheckedCount()];
		int index = 0;
		for (int i = 0; i < checkedStates.length; i++) {
			if (checkedStates[i]) {
				checked[index] = i;
				index++;
			}
		}
		return checked;
	}

	public int getCheckedCount() {
		int checked = 0;
		for (int i = 0; i < checkedStates.length; i++) {
			if (checkedStates[i]) {
				checked++;
			}
		}
		return checked;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for a pos at or past the array length, as
	 * isItemChecked also does.
	 */
	public void setItemChecked(int pos, boolean checked) {
		checkedStates[pos] = checked;
	}

	public boolean isItemChecked(int pos) {
		return checkedStates[pos];
	}

	@Override
	protected void onContentChanged() {
		Logger.debug("SendPagesListFragment", "onContentChanged");
		super.onContentChanged();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView tv = (TextView) view.findViewById(R.id.page_item_pagenum);
		tv.setText(String.valueOf(cursor.getInt(3)));

		ImageView imageview = (ImageView) view.findViewById(R.id.page_image);

		CheckBox cb = (CheckBox) view.findViewById(R.id.page_item_check);

		String thumbPath = cursor.getString(2);
		// Column 0 keys the bitmap cache, column 3 gives the page number, and columns 1, 2 and 5
		// describe where the thumbnail is read from.
		CacheKey cacheKey = new CacheKey(cursor.getLong(0), 0);
		ImageSource source = new ImageSource(thumbPath, cursor.getString(1), cursor.getString(5));
		BitmapCacheManager.displayBitmap(cacheKey, imageview, source, new ThumbnailLoaderCallback(this));

		int pos = cursor.getPosition();
		// Example: the flags were built for 3 rows and a new cursor has 5. Binding position 3
		// copies the array to length 5 and sets positions 3 and 4 to true, so new pages start
		// checked.
		if (pos >= checkedStates.length) {
			int oldLength = checkedStates.length;
			checkedStates = Arrays.copyOf(checkedStates, cursor.getCount());
			Arrays.fill(checkedStates, oldLength, checkedStates.length, true);
		}
		if (checkedStates[pos]) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
	}
}
