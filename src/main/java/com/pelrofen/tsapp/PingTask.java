/*
 * Times one HTTP GET to a server URL and stores the elapsed milliseconds in a shared array slot
 * that the caller has preset. Each task writes only its own index, so several tasks can run in
 * parallel on one array, and the caller reads the results after joining the threads. The
 * measurement is also reported as an event and logged.
 */
package com.pelrofen.tsapp;

import com.pelrofen.settings.Logger;
import com.pelrofen.settings.LoginReporter;

import java.net.URL;

import java.net.HttpURLConnection;

class PingTask implements Runnable {
	final TianShuApiClient owner;
	private final String url;
	private int[] speeds;
	private int index;
	private final int timeout;
	 PingTask(TianShuApiClient owner, String url,int timeout, int[] speeds, int index) {
	    this.owner = owner;
	    this.url = url;
	    this.speeds = speeds;
	    this.index = index;
	    this.timeout = timeout;
	}
	@Override
	public void run() {
		HttpURLConnection con = null;
		// The start time is taken before the connection opens, so the figure includes connecting
		// as well as the response.
		long start = System.currentTimeMillis();
		try {
			URL url2 = new URL(this.url);
			con = (HttpURLConnection) url2.openConnection();
			con.setReadTimeout(this.timeout);
			con.setConnectTimeout(this.timeout);
			// Only a 200 reply records a time; other codes or an exception leave the slot at the
			// caller's preset value, which then counts as unreachable.
			if(con.getResponseCode()==200)
			{
				speeds[index] = (int)(System.currentTimeMillis() - start);
			}			
			// The event is reported for any response code, with whatever value the slot holds at
			// that point.
			LoginReporter.reportEvent(owner.context,"Server Speed", "Ping Server",url.toString(),speeds[index]);
		}			
		catch(Exception e){
				e.printStackTrace();
				
		} finally{
			
			if(con!=null){
				con.disconnect();
			}
		}	
		Logger.info("SyncAdapter", "pingTest "+url +" ("+speeds[index]+")");
	
	}
}
