/*
 * Adapts RegisterCallback for the find-password screen: loading shows and hides dialog 200, and
 * success moves on to phone verification.
 */
package com.pelrofen.tsapp;

class FindPasswordCallback implements RegisterCallback {

	final FindPasswordActivity activity;
	
	FindPasswordCallback(FindPasswordActivity activity){
		
		this.activity = activity;
	}
	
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
