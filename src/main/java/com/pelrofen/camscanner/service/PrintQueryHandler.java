/*
 * Runs a print-state query on the given looper's thread for any message it receives. queryState is
 * 1 while PrintStateFragment.queryPrintState runs and 2 after it returns; then the service stops
 * itself.
 */
package com.pelrofen.camscanner.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelrofen.camscanner.fragment.PrintStateFragment;

final class PrintQueryHandler extends Handler
{
    final PrintQueryService service;
    
    public PrintQueryHandler(PrintQueryService service, Looper looper)
    {
        super(looper);
        this.service = service;
    }
    
    /**
     * handle message for printing state query
     */
    @Override 
    public void handleMessage(Message msg)
    {
        synchronized(this)
        {
            service.queryState = 1;
            PrintStateFragment.queryPrintState(service);
            service.queryState = 2;
        }
        
        service.stopSelf();
    }
}
