/*
 * Timer thread that releases BackScanService from its wait once there is nothing left to scan.
 * Unless immediate is set, it first sleeps 15 seconds, then checks every 15 seconds while holding
 * the tasks lock. When the app is not exiting and the queue is empty, it clears waiting and
 * clockRunning, wakes one thread waiting on tasks, and ends.
 */
package com.pelrofen.camscanner.service;

import android.text.format.DateUtils;

import com.pelrofen.settings.Logger;

class ClockThread extends Thread {
    final BackScanService service;
    
    private boolean immediate;

    public ClockThread(BackScanService service, boolean immediate) {
        super();
        this.service = service;
        this.immediate = immediate;
    }
    
    @Override
    public void run() {
        Logger.debug("BackScanService", "clock thread works");
        try {
            if(!immediate) {
                Thread.sleep(DateUtils.MINUTE_IN_MILLIS / 4); // 15 seconds
            }
            while(true) {
                synchronized(service.tasks) {
                    if(!BackScanUtils.isExiting() && service.tasks.size() == 0) {
                        service.waiting = false;
                        // notify is legal here only because this code holds the tasks monitor;
                        // outside the synchronized block it would throw
                        // IllegalMonitorStateException.
                        service.tasks.notify();
                        service.clockRunning = false;
                        break;
                    }
                }
                Thread.sleep(DateUtils.SECOND_IN_MILLIS * 15);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
