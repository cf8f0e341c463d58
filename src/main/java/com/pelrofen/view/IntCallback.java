package com.pelrofen.view;

/**
 * Callback interface that delivers a single int value to its implementer.
 */
public interface IntCallback
{
	void onValue(int value);
}
