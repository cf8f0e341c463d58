/*
 * Runs a fax-state query on the given looper's thread for any message it receives, whatever the
 * message content. queryState is 1 while FaxStateFragment.queryFaxState runs and 2 after it
 * returns; then the service stops itself.
 */
package com.pelrofen.camscanner.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelrofen.camscanner.fragment.FaxStateFragment;

final class FaxQueryHandler extends Handler
{
    final FaxQueryService service;
    
    public FaxQueryHandler(FaxQueryService service, Looper looper)
    {
        super(looper);
        this.service = service;
    }
    
    /**
     * handle message for fax state query
     */
    @Override 
    public void handleMessage(Message msg)
    {
        synchronized(this)
        {
            service.queryState = 1;
            FaxStateFragment.queryFaxState(service.taskList, service);
            service.queryState = 2;
        }
        
        service.stopSelf();
    }
}
