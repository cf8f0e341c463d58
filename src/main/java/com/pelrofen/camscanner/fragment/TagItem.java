/*
 * Tag row data (id, name and count) whose natural ordering compares names case-insensitively
 * through compareName.
 */
package com.pelrofen.camscanner.fragment;

import android.text.TextUtils;

import java.util.Arrays;

class TagItem implements Comparable {
	long tagId;
	String name;
	int count;

	final TagManagerFragment fragment;

	@Override
	public int compareTo(Object other) {
		return this.compareName((TagItem)other);
	}

	public TagItem(TagManagerFragment fragment, long tagId, String name, int count) {
		this.fragment = fragment;
		this.tagId = tagId;
		this.name = name;
		this.count = count;
	}

	public int compareName(TagItem other) {
		// An empty or null own name returns 0 whatever the other name is.
		if(TextUtils.isEmpty(this.name)) {
			return 0;
		} else {
			String lowerName = this.name.toLowerCase();
			String otherLowerName = other.name.toLowerCase();
			if(lowerName.equals(otherLowerName)) {
				return 0;
			} else {
				// Sorting the lowercased pair decides the result: "apple" against "Banana" gives
				// -1, and "Zoo" against "apple" gives 1.
				String[] names = new String[]{lowerName, otherLowerName};
				Arrays.sort(names);
				return names[0].equals(lowerName)?-1:1;
			}
		}
	}
}
