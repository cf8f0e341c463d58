package com.pelrofen.camscanner.util;

import android.content.Context;

import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.displaycontrol.ExpandUtil;

/**
 * This class represents the task running in background thread to support
 * application initialization.
 * 
 */
public class AppInitTask implements Runnable
{
    /**
     * The context.
     */
    private final Context context;

    /**
     * Creates an instance of <code>AppInitTask</code> class.
     * 
     * @param appContext the context
     */
    public AppInitTask(Context appContext)
    {
        this.context = appContext;
    }

    @Override
    public void run()
    {
        // Both initializers run in sequence on the thread that runs this task; ExpandUtil starts
        // only after the first returns.
        ScannerApplication.initInBackground(context);
        ExpandUtil.init(this.context);
    }
}
