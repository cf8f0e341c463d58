/*
 * Single-method callback for an action that takes no arguments and returns nothing.
 */
package com.pelrofen.camscanner;

public interface SimpleCallback {
	void perform();
}
