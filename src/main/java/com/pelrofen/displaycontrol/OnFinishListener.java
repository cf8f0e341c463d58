/*
 * Callback interface with one no-argument method, onFinish.
 */
package com.pelrofen.displaycontrol;

public interface OnFinishListener {
	void onFinish();
}
