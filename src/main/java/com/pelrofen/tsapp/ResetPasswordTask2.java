/*
 * Sets a password for a phone account verified by SMS token, off the UI thread, and then sends the
 * user to log in again. In find-password mode the token resets the existing password; otherwise it
 * registers the mobile account with the new password. Success opens LoginActivity with auto-login
 * extras, and failure shows a reset-failed or register-failed toast.
 */
package com.pelrofen.tsapp;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.api.ApiClient;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.tsapp.sync.SyncUtil;

class ResetPasswordTask2 extends AsyncTask<String, Integer, Integer> {
final ChangePasswordActivity activity;
String newPwd;
int resultCode = 0;
/**
 * Fixed in the constructor at 0 for success and -1 for failure.
 */
final int successCode;
final int failureCode;

	ResetPasswordTask2(ChangePasswordActivity activity){
		this.activity = activity;
		successCode = 0;
		failureCode = -1;
	}

	@ Override
	protected void onPreExecute() {
		activity.showProgress(activity.getString(R.string.c_changepwd_msg_changing));
	}

	@Override
	protected Integer doInBackground(String... params) {
		// newPwd is kept in a field so autoLogin can pass it to LoginActivity after the background
		// step ends.
		newPwd = params[0];
		int ret_code = failureCode;
		// With no phone token nothing is sent and -1 is returned, which leads to the failure
		// toast.
		if (!TextUtils.isEmpty(activity.phoneToken)) {
			String locate = SyncUtil.getLocaleTag();
			try {
				if (activity.isFindPwd) {
					ApiClient.setPassword(activity.phoneToken, newPwd);
				} else {
					ApiClient.registerMobile(activity.phoneToken, newPwd, null,null, locate, null, null, SyncUtil.getAppIdentifier(activity.getApplicationContext()));
				}
				ret_code = successCode;
			} catch (TianshuException e) {
				Logger.debug("ChangePasswordActivity", e);
				ret_code = e.getCode();
			}
		}
		return ret_code;
	}

	@ Override
	protected void onPostExecute(Integer result) {
			showResult(result);
	}

	protected void showResult(Integer result) {
		try {
			// Dialog 1 is the progress dialog; if it can't be dismissed, the error is printed and
			// the result is still handled.
			activity.dismissDialog(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (result == successCode) {
			autoLogin();
		} else {
			if (activity.isFindPwd) {
				Toast.makeText(activity, R.string.c_msg_reset_pass_failed, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, R.string.c_global_register_toast_register_fail, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void autoLogin() {
		Logger.debug("ChangePasswordActivity", "auto login with " + activity.phoneNumber);
		Intent intent = new Intent(activity, LoginActivity.class);
		// CLEAR_TOP removes activities above an existing LoginActivity in the task instead of
		// stacking another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// Without a phone number the login screen opens with no auto-login extras.
		if (!TextUtils.isEmpty(activity.phoneNumber)) {
			intent.putExtra("LoginActivity.is.auto.login", true);
			intent.putExtra("LoginActivity.account", activity.phoneNumber);
			intent.putExtra("LoginActivity.password", newPwd);
		}
		activity.startActivity(intent);
		activity.finish();
	}

}
