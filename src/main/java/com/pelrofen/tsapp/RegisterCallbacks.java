/*
 * Connects RegisterMobileTask callbacks to the register screen: it shows and dismisses managed
 * dialog 200 around the request and opens phone verification on success.
 */
package com.pelrofen.tsapp;

class RegisterCallbacks implements RegisterCallback {
	final RegisterActivity activity;

	RegisterCallbacks(final RegisterActivity thisActivity) {
		this.activity = thisActivity;
	}

	/** show loading dialog while requesting verify code */
	@Override
	public void showLoadingDialog() {
		activity.showDialog(200);
	}

	@Override
	public void onRegisterSuccess() {
		activity.goToVerifyPhone();
	}

	@Override
	public void hideLoadingDialog() {
		activity.dismissDialog(200);
	}
}
