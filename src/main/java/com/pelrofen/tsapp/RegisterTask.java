/*
 * Registers an email account off the main thread for RegisterActivity and handles the result on
 * the UI thread. onPreExecute shows managed dialog 200, and doInBackground turns the API call into
 * 0 or an error code. onPostExecute dismisses the dialog, then on 0 redirects to the email
 * checker, sets RESULT_OK and finishes; on other codes it shows the change-email dialog, the
 * collaborate bound-account dialog or a toast. Every result is also reported to LoginReporter.
 */
package com.pelrofen.tsapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrofen.api.ApiClient;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.api.error.TianshuAccountException;
import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.LoginReporter;
import com.pelrofen.tsapp.collaborate.CollaborateUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

class RegisterTask extends AsyncTask<String, Void, Integer> {
	final RegisterActivity activity;
	/**
	 * Response text from registerEmail, handed to redirectToAuthEmailChecker on success.
	 */
	String resultText;
	/**
	 * These three fields are filled only for a 202 account exception, and boundAccount only when
	 * that exception's bound state is 1.
	 */
	String registerProducts;
	String registerErrorMsg;
	String boundAccount;

	RegisterTask(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// check if the network is available
		if (SyncUtil.getNetworkType(activity) == -1) {
			// Returns before the parameters are logged or sent when there is no network.
			return -99;
		}
		int resultCode = 0;
		try {
			// Four params are required; fewer throw ArrayIndexOutOfBoundsException here, which the
			// catch below does not handle.
			Logger.debug("RegisterActivity", "params[0]=" + params[0]
					+ " params[1]" + params[1] + " params[2]=" + params[2]
					+ " params[3]=" + params[3]);
			String localTag = SyncUtil.getLocaleTag();
			resultText = ApiClient.registerEmail(params[0], params[1],
					params[2], params[3], localTag, null, null,
					SyncUtil.getAppIdentifier(activity.getApplicationContext()));
		} catch (TianshuException e) {
			e.printStackTrace();
			Logger.debug("register", e);
			// The exception code becomes the result. Only a 202 from a TianshuAccountException
			// also fills the products and bound-account fields.
			resultCode = e.getCode();
			try {
				// A plain API exception fails this cast and is only logged, leaving resultCode as
				// its code.
				TianshuAccountException te = (TianshuAccountException) e;
				if (resultCode == 202) {
					registerProducts = te.getRegisteredProducts();
					registerErrorMsg = te.getErrorMsg();
					if (te.getBoundState() == 1) {
						boundAccount = te.getBoundAccount();
					}
				}
			} catch (ClassCastException e1) {
				Logger.debug("RegisterActivity", e);

			}
		}
		Logger.debug("RegisterActivity", "RegisterTask resultCode=" + resultCode);
		return resultCode;
	}

	@Override
	protected void onPreExecute() {
		activity.showDialog(200);
	}

	@Override
	protected void onPostExecute(Integer resultCode) {
		try {
			// dismissDialog throws when the dialog is not showing; the error is caught so that the
			// result is still handled.
			activity.dismissDialog(200);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultCode == 0) {
			// Success passes the response to the email checker, sets RESULT_OK for the caller and
			// closes the screen.
			activity.redirectToAuthEmailChecker(resultText);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			// prompt error message
			if (resultCode == 202) {
				Logger.debug("RegisterActivity", "registerProducts="
						+ registerProducts + " registerErrorMsg="
						+ registerErrorMsg + " boundAccount=" + boundAccount);
				// Uses the same product-string rule as RegisterMobileTask and stores the chosen
				// text in presetEmail before showChangeEmailDialog. Example: a string of only the
				// checked name gives that product's message, and a longer string containing it
				// gives the generic registered text.
				if (TextUtils.isEmpty(boundAccount)) {
					if (!TextUtils.isEmpty(registerProducts)) {
						registerProducts = registerProducts.trim();
						if (registerProducts.contains("CamScanner")) {
							if (registerProducts.length() > "CamScanner"
									.length() + 1) {
								activity.presetEmail = activity
										.getString(R.string.c_tianshu_error_email_reg);
							} else {
								activity.presetEmail = activity
										.getString(R.string.a_msg_already_register_by_camscanner);
							}
						} else {
							activity.presetEmail = activity
									.getString(R.string.a_msg_already_register_by_camcard);
						}
					} else {
						activity.presetEmail = activity
								.getString(R.string.c_tianshu_error_email_reg);
					}
					activity.showChangeEmailDialog();
				} else {
					// current email have bind the other account in
					// collaborate
					CollaborateUtil.showAccountBoundDialog(activity,
							activity.email, boundAccount);
				}
			} else if (resultCode == -99) {
				// The no-network branch and the final branch both take their text from
				// getRegisterErrorMessage.
				Toast toast = Toast.makeText(activity,
						activity.getRegisterErrorMessage(resultCode),
						Toast.LENGTH_LONG);
				toast.show();
			} else {
				Toast toast = Toast.makeText(activity,
						activity.getRegisterErrorMessage(resultCode),
						Toast.LENGTH_LONG);
				toast.show();
			}
		}

		// statistics register result
		if (resultCode != 0) {
			// Failures report category 4 with the result code, and success reports 10.
			LoginReporter.reportErrorCode(activity.getApplicationContext(),
					4, resultCode);
		} else {
			LoginReporter.reportSuccessCode(activity.getApplicationContext(),
					10);
		}
	}
}
