/*
 * Declares two no-argument notifications, onStart and onEnd, for implementers.
 */
package com.pelrofen.tsapp.collaborate;

public abstract interface CollaborateCallback
{
    
    public abstract void onStart();
    
    public abstract void onEnd();
    
}
