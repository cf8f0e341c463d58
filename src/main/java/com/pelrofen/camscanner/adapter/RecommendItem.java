package com.pelrofen.camscanner.adapter;

/**
 * A place the app sends to or is recommended on: its kind (a web storage type or a social
 * network) and the name shown for it.
 */
public class RecommendItem {
	public final int type;
	public final String name;

	public RecommendItem(int type, String name) {
		this.type = type;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
