/*
 * Declares a single method that reports how many items something holds.
 */
package com.pelrofen.camscanner.fragment;

public interface ItemCountProvider {
	public int getCount();
}
