/*
 * Checks an SMS code off the UI thread and stores the phone token it returns in the verify
 * activity. The code type is "cs_reset_password" in find-password mode and "cs_register"
 * otherwise. Success opens the change-password screen; -99 (no network), 102, 107 and 211 show
 * their own toasts, and other codes show nothing.
 */
package com.pelrofen.tsapp;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.api.ApiClient;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.tsapp.sync.SyncUtil;

class SendSmsTask extends AsyncTask<String, Integer, Integer>
{
	final VerifyPhoneActivity verifyActivity;
	final int successCode;

	SendSmsTask(VerifyPhoneActivity activity){
		
		verifyActivity = activity;
		successCode = 0;
	}
	
	@ Override
	protected Integer doInBackground(String... params)
	{
		// -1: no network, reported as -99
		if (SyncUtil.getNetworkType(verifyActivity) == -1) {
			return -99;
		}
		// 0 stays the result unless verifySmsCode throws.
		Integer ret_code = 0;
		String code = params[0];
		try {
			String type = "cs_register";
			if (verifyActivity.isFindPassword) {
				type = "cs_reset_password";
			}
			// The token is written on the background thread before onPostExecute sees success and
			// calls openChangePassword.
			verifyActivity.phoneToken = ApiClient.verifySmsCode(verifyActivity.phoneCountry, verifyActivity.phoneNumber, type, code);
			// The log shows only whether a token came back and masks its value.
			Logger.debug("VerifyPhoneActivity", "smsToken=" + (verifyActivity.phoneToken != null ? "***" : null) + ", number = " + verifyActivity.phoneNumber);
		} catch (TianshuException e) {
			Logger.debug("VerifyPhoneActivity", e);
			ret_code = e.getCode();
		}
		return ret_code;
	}

	@ Override
	protected void onPreExecute()
	{
		verifyActivity.showDialog(200);
	}

	@ Override
	protected void onPostExecute(Integer ret)
	{
		showResult(ret);
	}

	protected void showResult(Integer ret)
	{
		// Dialog 200 is dismissed first; if that fails, the error is printed and ignored.
		try {
			verifyActivity.dismissDialog(200);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (ret == successCode) {
			verifyActivity.openChangePassword();
		} else if (ret == -99) {
			Toast.makeText(verifyActivity, R.string.c_global_toast_network_error, Toast.LENGTH_LONG).show();
		} else if (ret == 102) {
			Toast.makeText(verifyActivity, R.string.c_msg_error_phone, Toast.LENGTH_LONG).show();
		} else if (ret == 107) {
			Toast.makeText(verifyActivity, R.string.c_msg_error_validate_number, Toast.LENGTH_LONG).show();
		} else if (ret == 211) {
			Toast.makeText(verifyActivity, R.string.c_msg_send_sms_error_211, Toast.LENGTH_LONG).show();
		}
	}

}
