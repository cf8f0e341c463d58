/*
 * Checks the type of the activity's account off the UI thread and routes on it. Types 0, 2 and 3
 * open the Gmail login with the account name. Type 1 shows a dialog whose OK button goes to the
 * regular login, and -1 shows a network error toast. Without a network the query is skipped and -1
 * is returned.
 */
package com.pelrofen.tsapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

public class CheckOauthAccountTask extends  AsyncTask<String, Integer, Integer>
{
	final CheckOauthAccountActivity activity;
	
	
	public CheckOauthAccountTask(CheckOauthAccountActivity activity){
		
		this.activity = activity;		
	}
	
	@ Override
	protected void onPreExecute()
	{
		activity.showProgress(activity.getString(R.string.a_msg_checking_account));
	}

	@ Override
	protected Integer doInBackground(String... params)
	{
		return checkAccount(params);
	}

	@ Override
	protected void onPostExecute(Integer result)
	{
		showCheckResult(result);
	}

	/**
	 * The params passed to execute are ignored; the account name comes from the activity's
	 * accountName field.
	 */
	protected Integer checkAccount(String... params) {
		Context context = activity.getApplicationContext();
		int ret = queryAccountType(context, activity.accountName);
		return ret;
	}

	protected void showCheckResult(Integer result) {
		try {
			// Dialog 1 is the progress dialog; if it can't be dismissed, the failure is only
			// logged and routing still happens.
			activity.dismissDialog(1);
		} catch (Exception e) {
			Logger.debug("CheckOauthAccountActivity", "dismissDialog Exception", e);
		}

		// account types 2, 0 and 3 continue to the Gmail login
		if (result == 2
				|| result == 0
				|| result == 3)
		{
			Intent intent = new Intent(activity, GmailLoginActivity.class);
			intent.putExtra("extra_account_name", activity.accountName);
			activity.startActivity(intent);
			activity.finish();
		}
		else if (result == 1) {
			AlertDialogBuilder builder = new AlertDialogBuilder(activity);
			builder.setMessage(R.string.a_msg_check_account);
			builder.setPositiveButton(R.string.ok, new CheckOauthDialogClickListener(this));
			builder.create().show();
		} else if (result == -1) {
			Toast.makeText(activity.getApplicationContext(),
					R.string.a_msg_net_error_notification,
					Toast.LENGTH_LONG).show();
		}
	}

	private int queryAccountType(Context context, String email)
	{
		// -1 stays the result when no network is available, and showCheckResult maps it to the
		// network error toast.
		int account_type = -1;
		if (Logger.isNetworkAvailable(context)) {
			account_type = SyncUtil.queryAccountType(email);
		}
		Logger.debug("CheckOauthAccountActivity", "queryAccountType = " + account_type);
		return account_type;
	}
}
