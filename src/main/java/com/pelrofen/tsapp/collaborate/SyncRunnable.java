/*
 * Thread body for CollaborateSyncWorker. It runs runSync and logs the end. Any Exception is logged
 * instead of escaping, so a failed sync does not bring down the process.
 */
package com.pelrofen.tsapp.collaborate;

import com.pelrofen.settings.Logger;

class SyncRunnable
    implements Runnable
{
    final CollaborateSyncWorker worker;
    
    SyncRunnable(CollaborateSyncWorker collaboratesyncworker)
    {
        
        worker = collaboratesyncworker;
        
    }
    
    public void run()
    {
        try
        {
            worker.runSync();
            Logger.info("CollaborateThread", "end thread");
        }
        catch(Exception e)
        {
            Logger.error("CollaborateThread", e);
        }
    }
}
