package com.pelrofen.preference;

/**  A thread that keeps a reference to its owner. */
class OwnedThread extends Thread
{
	/** The owner of this thread. */
	final ActivateClickListener helper;
	
	/** Constructor.
	 *  @param helper	The owner
	 *  @param thr		What it should do
	 */
	OwnedThread(final ActivateClickListener helper, final Runnable thr)
	{
		// Handing thr to Thread means start() runs it on the new thread.
		super(thr);
		this.helper = helper;
	}
}
