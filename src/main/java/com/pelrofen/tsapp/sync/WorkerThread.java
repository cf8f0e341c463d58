/*
 * Thread that, when run, calls DefaultHttpConnection.disconnectPooled with 4 and then ends.
 */
package com.pelrofen.tsapp.sync;

import com.pelrofen.tsapp.DefaultHttpConnection;

class WorkerThread extends Thread {
    WorkerThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        DefaultHttpConnection.disconnectPooled(4);
    }
}
