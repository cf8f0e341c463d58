package com.pelrofen.view;

/**
 * Callback interface reporting a min/max progress range and each step change.
 */
public interface ProgressCallback
{
	void onRangeChanged(int min, int max);

	void onStepChanged(int step);
}
