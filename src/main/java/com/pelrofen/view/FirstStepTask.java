/*
 * Runnable that calls the owning TwoStepWorker's firstStep when run.
 */
package com.pelrofen.view;

class FirstStepTask implements Runnable
{
	final TwoStepWorker owner;

	FirstStepTask(TwoStepWorker owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.firstStep();
	}
}
