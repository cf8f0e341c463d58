/*
 * Runnable that calls the owning TwoStepWorker's secondStep when run.
 */
package com.pelrofen.view;

class SecondStepTask implements Runnable
{
	final TwoStepWorker owner;

	SecondStepTask(TwoStepWorker owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.secondStep();
	}
}
