package com.pelrofen.camscanner.util;

/**
 * A thread that keeps a reference to its owner.
 * 
 */
class OwnedThread extends Thread
{
    /**
     * Stored only; this class never reads it.
     */
    final NickNameCheckListener owner;
    
    OwnedThread(NickNameCheckListener owner, Runnable task)
    {
        // Runs the given task as this thread's body.
        super(task);
        this.owner = owner;
    }
}
