package com.pelrofen.tsapp;

public interface RegisterCallback {
	/**
	 * Called before request register
	 */
	public void showLoadingDialog();

	/**
	 * Called after request register
	 */
	public void hideLoadingDialog();

	/**
	 * Called from onPostExecute on the UI thread, only when the SMS code was sent with result 0.
	 */
	public void onRegisterSuccess();
}
