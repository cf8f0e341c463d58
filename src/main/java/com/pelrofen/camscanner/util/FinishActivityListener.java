package com.pelrofen.camscanner.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelrofen.settings.Logger;

/**
 * This class represents the listener to respond click event and finish the
 * specific activity.
 * 
 */
class FinishActivityListener implements DialogInterface.OnClickListener
{
    /**
     * The activity to be finished.
     */
    private final Activity activity;

    /**
     * Creates an instance of <code>FinishActivityListener</code> class.
     * 
     * @param activity The activity to be finished
     */
    FinishActivityListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Any exception from finish is logged under the DialogUtils tag instead of escaping the
        // click handler.
        try
        {
            this.activity.finish();
        }
        catch (Exception e)
        {
            Logger.error("DialogUtils", e);
        }
    }
}
