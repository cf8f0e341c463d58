/*
 * Updates the resend button on the main thread for each countdown tick that CountdownTimerTask
 * posts; other message codes are ignored.
 */
package com.pelrofen.tsapp;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {

	final CheckStateActivity activity;
	
	CountdownHandler(CheckStateActivity activity){
		
		this.activity = activity;
	}

    @Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1000: // countdown tick
			// At 0 the button is re-enabled with its plain label; above 0 it shows the seconds
			// left, e.g. "label (5)"; a negative count changes nothing.
			if (activity.countdown == 0) {
				activity.resendButton.setEnabled(true);
				activity.resendButton.setText(activity.resendButtonText);
			} else if (activity.countdown > 0) {
				activity.resendButton.setText(activity.resendButtonText + " (" + activity.countdown + ")");
			}
			break;
		}
	}
}
