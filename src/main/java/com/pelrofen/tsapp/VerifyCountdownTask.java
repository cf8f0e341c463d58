/*
 * Timer task that counts down the resend delay on the phone verification screen, notifies its
 * handler on each tick, and stops the timer at zero.
 */
package com.pelrofen.tsapp;

import java.util.TimerTask;

class VerifyCountdownTask extends TimerTask {
	final VerifyPhoneActivity activity;
	VerifyCountdownTask(VerifyPhoneActivity verifyPhoneActivity) {
		this.activity = verifyPhoneActivity;
	}

	@Override
	public void run()
	{
		// The decrement happens on the timer thread; message 1000 moves the button update to the
		// handler's thread.
		activity.countdownRemaining--;
		activity.handler.sendEmptyMessage(1000);
		if(activity.countdownRemaining <= 0)
			activity.countdownTimer.cancel();
	}
}
