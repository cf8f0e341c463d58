/*
 * Sends either a registration request or a password-reset email for the activity's address off the
 * UI thread, then reports the outcome in a toast. The resend countdown starts along with loading
 * dialog 200, before the request. An unknown error is retried once; if the retry fails, its code
 * is returned, as for any other TianshuException.
 */
package com.pelrofen.tsapp;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.api.ApiClient;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.tianshu.error.TianshuUnknownException;
import com.pelrofen.tsapp.sync.SyncUtil;

class SendEmailTask extends AsyncTask<Void, Integer, Integer> {
	final CheckStateActivity activity;
	final int successCode;
	final int sendCode;

	SendEmailTask(CheckStateActivity activity){
		
		this.activity = activity;
		// 1 marks success and 2 is the starting value, so any result other than 1 or 202 leads to
		// the generic failure toast.
		successCode = 1;
		sendCode = 2;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		int ret_code = sendCode;
		try {
			String locate = SyncUtil.getLocaleTag();
			
			if (activity.isRegister) {
				// Registration sends the activity's email, password and names with the locale tag
				// and the app identifier.
				try {
					ApiClient.registerEmail(activity.email, activity.password, activity.firstName, activity.lastName, locate, null, null, SyncUtil.getAppIdentifier(activity.getApplicationContext()));
				} catch (TianshuUnknownException e) {
					// retry once on an unknown error
					ApiClient.registerEmail(activity.email, activity.password, activity.firstName, activity.lastName, locate, null, null, SyncUtil.getAppIdentifier(activity.getApplicationContext()));
				}
				
			} else {
				try {
					ApiClient.resetPassword(activity.email, locate, "CamScanner");
				} catch (TianshuUnknownException e) {
					// retry once on an unknown error
					ApiClient.resetPassword(activity.email, locate, "CamScanner");
				}
			}	
			// Reached only if the call, or its single retry, returned without throwing.
			ret_code = successCode;
		} catch (TianshuException e) {
			e.printStackTrace();
			Logger.debug("register", e);
			ret_code = e.getCode();
		}
		
		return ret_code;
	}
	
	@Override
	protected void onPostExecute(Integer ret)
	{
		showSendResult(ret);
	}

	protected void showSendResult(Integer ret)
	{
		activity.dismissDialog(200);
		// 202 gets its own registration error toast; every other failing code gets the generic
		// send-failure toast.
		if (ret == successCode) {
			Toast.makeText(activity, R.string.sending_email_success, Toast.LENGTH_LONG).show();
		} else if (ret == 202) {
			Toast.makeText(activity, R.string.c_tianshu_error_email_reg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, R.string.sending_email_fail, Toast.LENGTH_LONG).show();
		}		
	}

	@ Override
	protected void onPreExecute()
	{
		activity.showDialog(200);
		// The countdown starts when the request is sent, not when it succeeds, so it also runs
		// after a failure.
		activity.startCountdown();
	}

}
