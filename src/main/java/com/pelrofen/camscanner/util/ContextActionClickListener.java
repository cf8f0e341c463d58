package com.pelrofen.camscanner.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Performs a context action when the dialog is clicked.
 * 
 */
class ContextActionClickListener implements DialogInterface.OnClickListener
{
    /**
     * The context.
     */
    private final Context context;

    /**
     * Creates an instance of <code>ContextActionClickListener</code> class.
     * 
     * @param context the context
     */
    ContextActionClickListener(Context context)
    {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Runs the same action for the stored context whichever button was pressed.
        ContextActions.perform(this.context);
    }
}
