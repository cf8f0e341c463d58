package com.pelrofen.camscanner.util;

import android.content.DialogInterface;

/**
 * This class represents a listener to hook user action with a specific
 * callback.
 * 
 */
class CallbackClickListener implements DialogInterface.OnClickListener
{
    /**
     * The callback.
     */
    private final IntentCallback callback;

    /**
     * Creates an instance of <code>CallbackClickListener</code> class.
     * 
     * @param callback the callback
     */
    CallbackClickListener(IntentCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Every button maps to onCancel, and onResult is never called from here. A null callback
        // throws on click.
        this.callback.onCancel();
    }
}
