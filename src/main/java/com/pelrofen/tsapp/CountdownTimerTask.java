/*
 * Each run decrements the activity's countdown and posts tick 1000 to its handler.
 */
package com.pelrofen.tsapp;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {

	final CheckStateActivity activity;
	
	CountdownTimerTask(CheckStateActivity activity){
			
		this.activity = activity;
	}
	
    @Override
	public void run() {
		--activity.countdown;
		activity.handler.sendEmptyMessage(1000);
		// The timer is cancelled once the count reaches zero, after the handler has been sent the
		// final tick.
		if (activity.countdown <= 0) {
			activity.resendTimer.cancel();
		}
	}

}
