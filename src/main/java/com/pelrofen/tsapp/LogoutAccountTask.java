/*
 * Logs the user out off the main thread and then routes the UI. The constructor builds a
 * non-cancellable spinner dialog, which onPreExecute shows and onPostExecute dismisses when
 * showProgress is set. doInBackground takes one Boolean, stops sync, updates the stored account
 * row in the sync-accounts provider, ends the API session and removes preference keys, removing
 * more of them when clearData was set. onPostExecute then opens login if the app config requires
 * it, optionally finishes the activity, and starts a LogoutThread that refreshes expand modules.
 */
package com.pelrofen.tsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.pelrofen.api.ApiClient;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.provider.SyncAccountsColumns;
import com.pelrofen.camscanner.util.AppConfig;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.gcm.GcmUtils;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

/**
 * Asynchronous doing tasks when logging out from an account such as clearing
 * user information
 */
public class LogoutAccountTask extends AsyncTask<Boolean, Void, Void> {

	/**
	 * Used for the dialog, preferences and content resolver; LogoutThread also reads it through
	 * its owner reference.
	 */
	Activity activity;

	/**
	 * When true, doInBackground also clears cloud settings, disables GCM and removes the stored
	 * identity keys along with the sync keys.
	 */
	private boolean clearAllData = false;

	private ProgressDialog2 progressDialog;

	/**
	 * When true, onPostExecute finishes the activity after the optional login redirect.
	 */
	private boolean finishOnExit;

	/** flag to show progress dialog */
	private boolean showProgress = true;

	public LogoutAccountTask(final Activity act, final boolean isFinish,
			final boolean clearData) {
		// Shows the progress dialog by default.
		this(act, isFinish, clearData, true);
	}

	public LogoutAccountTask(final Activity act, final boolean isFinish,
			final boolean clearData, boolean showProgress) {
		this.activity = act;
		this.finishOnExit = isFinish;
		this.clearAllData = clearData;
		// The dialog is built here even when it will not be shown; the show and dismiss calls only
		// touch it when showProgress is true.
		progressDialog = new ProgressDialog2(activity);
		progressDialog
				.setMessage(activity
						.getString(R.string.a_global_msg_loging_out));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		this.showProgress = showProgress;
	}

	@Override
	protected Void doInBackground(final Boolean... params) {
		// execute must be given one Boolean; with no argument this index throws
		// ArrayIndexOutOfBoundsException. The value picks account_state 2 instead of 0 and
		// triggers clearAccountState below.
		boolean isNotHaveInControlOfOperate = params[0];
		// Sync is asked to stop before the account row and preferences are changed.
		SyncUtil.stopSync(activity);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		// -1 means no account id is stored; the provider update and API logout are then skipped.
		long accountId = prefs.getLong("Account_ID", -1);
		// Special-account data is cleared only in builds that are neither full nor licensed.
		if (!ScannerApplication.isFullVersion() && !ScannerApplication.isLicensedVersion()
				&& SyncUtil.isSpecialAccount(activity)) {
			DocHelper.clearSpecialAccountData(activity);
		}
		if (accountId != -1) {
			// clear provider data
			ContentValues values = new ContentValues();
			// Example: passing true writes state 2, and passing false writes 0.
			values.put("account_state",
					isNotHaveInControlOfOperate ? 2 : 0);
			Uri accountUri = ContentUris.withAppendedId(
					SyncAccountsColumns.contentUri, accountId);
			activity.getContentResolver().update(accountUri, values, null, null);
			// just clear the cs session in apiClient
			try {
        ApiClient.logout();
      } catch (TianshuException e) {
        e.printStackTrace();
      }
			// This still runs when the server logout throws, because that exception is caught and
			// printed above, so the local session ends even if the server call fails.
			ApiClient.clearSession();
		}

		if (clearAllData) {
			// clear effect setting
			ScannerApplication.getCloudSettings().clear();
			// clear gcm registration info
			GcmUtils.setEnabled(activity, false);
			if (isNotHaveInControlOfOperate)
				clearAccountState(activity, accountId);
			// Full logout removes Account_ID, Account, KEY_NICK_NAME, Password and Account_UID in
			// addition to every key the other branch removes; commit writes synchronously, which
			// is acceptable on this background thread.
			prefs.edit().remove("Account_ID")
					.remove("Account")
					.remove("KEY_NICK_NAME")
					.remove("Password")
					.remove("KEY_SYNC")
					.remove("Account_UID")
					.remove("keysetspecialaccount")
					.remove("key_last_account_storage")
					.remove("qp3sdjd79xhdas02sd")
					.remove("tkreds3sdvv22ccsx3xd3")
					.remove("33xd5adju9elexedadsxln")
					.remove("qp3sdjd30renew02sd")
					.remove("qp3sdnex3initial2time02sd")
					.remove("qp3sdnex3rwmethod02sd")
					.commit();
		} else {
			if (isNotHaveInControlOfOperate)
				clearAccountState(activity, accountId);
			// Partial logout keeps the account id, name, nickname, password and uid, and removes
			// only the sync, special-account, storage and remaining listed keys.
			prefs.edit().remove("KEY_SYNC")
					.remove("keysetspecialaccount")
					.remove("key_last_account_storage")
					.remove("qp3sdjd79xhdas02sd")
					.remove("tkreds3sdvv22ccsx3xd3")
					.remove("33xd5adju9elexedadsxln")
					.remove("qp3sdjd30renew02sd")
					.remove("qp3sdnex3initial2time02sd")
					.remove("qp3sdnex3rwmethod02sd")
					.commit();
		}
		// Set last, after the preference changes have been committed.
		ScannerApplication.setLoggedIn(false);
		return null;
	}

	@Override
	protected void onPostExecute(Void param) {
		try {
			// Any exception from dismissing is ignored so that the navigation below still runs.
			if (showProgress)
				progressDialog.dismiss();
		} catch (Exception e) {
			// ignore
		}

		// A failure to start login is logged rather than thrown, so finishing and the module
		// refresh still happen.
		if (AppConfig.isLoginRequired(activity)) {
			Intent intent = new Intent(activity, LoginActivity.class);
			try {
				activity.startActivity(intent);
			} catch (Exception e) {
				// if requireLoginFeature is invalid
				Logger.debug("LogoutAccountDataTask",
						"onPostExecute requireLoginFeature ", e);
			}
		}
		if (finishOnExit) {
			activity.finish();
		}
		super.onPostExecute(param);
		// The expand-module refresh runs on its own named thread after the UI steps, keeping that
		// work off the main thread.
		new LogoutThread(this, "LogoutAccountDataTask").start();
	}

	@Override
	protected void onPreExecute() {
		try {
			if (showProgress)
				progressDialog.show();
		} catch (Exception e) {
			// ignore
		}
		super.onPreExecute();
	}

	/**
	 * Sets account_state to 2 for the given row; it is called only when the execute argument is
	 * true.
	 */
	private void clearAccountState(Context context, long accountId) {
		ContentValues values = new ContentValues();
		values.put("account_state", 2);
		Uri accountUri = ContentUris.withAppendedId(
				SyncAccountsColumns.contentUri, accountId);
		context.getContentResolver().update(accountUri, values, null, null);
	}
}
