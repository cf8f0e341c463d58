/*
 * Changes the signed-in user's password off the UI thread. A progress dialog appears first. The
 * background step looks up the user name, logs in with the old password and then changes it. The
 * result code then chooses a toast, a finish or an error message. 0 means success, and a
 * TianshuException gives its own code, which is also reported.
 */
package com.pelrofen.tsapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.LoginReporter;
import com.pelrofen.settings.Logger;
import com.pelrofen.api.ApiClient;
import com.pelrofen.tianshu.error.TianshuException;

class ChangePasswordTask extends AsyncTask<String, Integer, Integer>

{
	final ChangePasswordActivity activity;
	/**
	 * Set in doInBackground and read in showResult, so the error path can tell the activity
	 * whether the account was an email or a mobile number.
	 */
	boolean isEmail = true;
	
	ChangePasswordTask(ChangePasswordActivity activity){
		
		this.activity = activity;
	}
	
	@ Override
	protected void onPreExecute()
	{
		activity.showProgress(activity.getString(R.string.c_changepwd_msg_changing));
	}

	@ Override
	protected Integer doInBackground(String... params)
	{
		// params must hold six values in this order: account, old password, new password, token,
		// user id and apbApp; fewer throws an index exception.
		String email = params[0];
		String oldpwd = params[1];
		String pwd = params[2];
		String userToken = params[3];
		String userId = params[4];
		String apbApp = params[5];
		String userName = email;
		int ret_code = 0;
		try {
			// An account without "@" is looked up as "mobile", otherwise as "email"; e.g.
			// "5551234" queries mobile. A null account takes the email branch.
			userName = ApiClient.queryField(email != null && !email.contains("@") ? "mobile" : "email", email);
			String type = "email";
			if (email != null && !email.contains("@")) {
				type = "mobile";
				isEmail = false;
			}else{
				isEmail = true;
			}
			// The login with the old password must succeed before modifyPassword runs; any failure
			// jumps to the catch with its error code.
			ApiClient.login(email, oldpwd, apbApp, userToken, userId, type, userName);
			ApiClient.modifyPassword(oldpwd, pwd, userName);
			return activity.updatePassword(email, pwd);
		} catch (TianshuException e) {
			e.printStackTrace();
			Logger.debug("ChangePasswordActivity", e);
			ret_code = e.getCode();
		}

		return ret_code;
	}

	@ Override
	protected void onPostExecute(Integer result)
	{
		showResult(result);
	}

	protected void showResult(Integer result)
	{
		try {
			activity.dismissDialog(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 0 shows success and closes the activity, -1 shows nothing, and any other code except 206
		// goes to the activity's error message.
		if (result == 0) {
			Toast.makeText(activity, R.string.c_changepwd_toast_success, Toast.LENGTH_SHORT).show();
			activity.finish();
		} else if (result == -1) {
			// nothing is shown for -1
		} else if (result == 206) {
			// 206: password expired
			Toast.makeText(activity, R.string.a_account_msg_password_expired, Toast.LENGTH_SHORT).show();
			activity.setResult(Activity.RESULT_FIRST_USER);
			activity.finish();
		} else {
			activity.setEmailAccount(isEmail);
			activity.showErrorMessage(activity.getErrorMessage(result));
		}
		// Every nonzero result, including -1 and 206, is reported as an error under category 5; 0
		// is reported as success 11.
		if (result != 0) {
			LoginReporter.reportErrorCode(activity.getApplicationContext(), 5, result);
		}else{
			LoginReporter.reportSuccessCode(activity.getApplicationContext(), 11);
		}
	}
}
