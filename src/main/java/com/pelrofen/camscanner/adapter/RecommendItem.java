package com.pelrofen.camscanner.adapter;

/**
 * An entry a choice dialog was opened for: its kind (a reward's storage type, an account's type)
 * and the title shown for it.
 */
public class RecommendItem {
	public final int type;
	public final String title;

	public RecommendItem(int type, String title) {
		this.type = type;
		this.title = title;
	}
}
