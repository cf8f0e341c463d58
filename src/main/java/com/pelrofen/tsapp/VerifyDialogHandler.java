/*
 * Registration callback that shows and hides dialog 200 on the phone verification activity and
 * starts the resend countdown after a successful registration.
 */
package com.pelrofen.tsapp;

class VerifyDialogHandler implements RegisterCallback {
	final VerifyPhoneActivity activity;
	VerifyDialogHandler(VerifyPhoneActivity verifyPhoneActivity) {
		this.activity = verifyPhoneActivity;
	}

	@Override
	public void showLoadingDialog()
	{
		activity.showDialog(200);
	}

	@Override
	public void onRegisterSuccess()
	{
		activity.startCountdown();
	}

	@Override
	public void hideLoadingDialog()
	{
		activity.dismissDialog(200);
	}
}
