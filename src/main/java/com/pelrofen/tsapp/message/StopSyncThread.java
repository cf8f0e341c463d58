/*
 * Thread started by MessageService for STOP requests; its run only calls
 * DefaultHttpConnection.disconnectPooled(4), off the service's thread.
 */
package com.pelrofen.tsapp.message;

import com.pelrofen.tsapp.DefaultHttpConnection;

class StopSyncThread extends Thread {

	final MessageService service;

	StopSyncThread(MessageService service, String threadName) {
		super(threadName);
		this.service = service;
	}

	@Override
	public void run() {
		DefaultHttpConnection.disconnectPooled(4);

	}

}
