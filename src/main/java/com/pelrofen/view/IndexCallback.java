package com.pelrofen.view;

/**
 * Callback interface that reports an image index as a plain int.
 */
public interface IndexCallback
{
	void onIndex(int imgIndex);
}
