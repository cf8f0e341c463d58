/*
 * Receives the account service's refresh result and reports it through
 * GoogleAuthUtil.accountAuthState, which refreshByAccountManager polls. A new token is stored with
 * a fixed 3600-second lifetime.
 */
package com.pelrofen.webstorage.googleaccount;

import android.content.Context;

import com.pelrofen.account.RefreshCallbackStub;
import com.pelrofen.webstorage.util.CloudServiceUtils;

  class AccountRefreshCallback extends RefreshCallbackStub {
	private final Context context;
	private final String scope;
	AccountRefreshCallback(final Context context, final String scope) {
		super();
		this.context = context;
		this.scope = scope;
	}

	@Override
	public void onRefreshError(final int errCode) {
		CloudServiceUtils.logDebug("GoogleAuthUtil", "refreshError errCode = "+errCode);
		GoogleAuthUtil.accountAuthState = 2;
	}

	@Override
	public void onRefreshOk(final String token) {
		// The token is saved before the state leaves 1, so the polling thread finds the new token
		// as soon as it stops waiting.
		GoogleAuthUtil.saveToken(context, scope, token, 3600);
		GoogleAuthUtil.accountAuthState = 0;
		CloudServiceUtils.logDebug("GoogleAuthUtil", "refreshOK");
	}
}
