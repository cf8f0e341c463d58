/*
 * Handler for the phone verification screen that redraws the resend button from the shared
 * countdown value on each message 1000.
 */
package com.pelrofen.tsapp;

import android.os.Handler;
import android.os.Message;

class VerifyPhoneHandler extends Handler {
	final VerifyPhoneActivity activity;
	VerifyPhoneHandler(VerifyPhoneActivity verifyPhoneActivity) {
		this.activity = verifyPhoneActivity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 1000: // 处理重新发送验证码的倒计时显示
				// At 0 the button is enabled again with its original text; a positive value
				// appends the seconds, so "Resend" with 5 left shows "Resend (5)"; negative values
				// change nothing.
				if(activity.countdownRemaining == 0)
				{
					activity.resendButton.setEnabled(true);
					activity.resendButton.setText(activity.resendOriginalText);
				} 
				else if(activity.countdownRemaining > 0)
				{
					activity.resendButton.setText((new StringBuilder(String.valueOf(activity.resendOriginalText))).append(" (").append(activity.countdownRemaining).append(")").toString());
				}
				break;
			default:
				break;
		}
	}
}
