package com.pelrofen.view;

/**
 * Work split in two steps that FirstStepTask and SecondStepTask run, each on whichever thread
 * runs the task.
 */
interface TwoStepWorker {
	void firstStep();

	void secondStep();
}
