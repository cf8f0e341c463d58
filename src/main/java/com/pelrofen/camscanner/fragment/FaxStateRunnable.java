/*
 * Sends handler message 0, fetches the fax state for the fragment's account and task ids, and then
 * sends message 1 once the fetch returns.
 */
package com.pelrofen.camscanner.fragment;

class FaxStateRunnable implements Runnable {

	FaxStateRunnable(FaxStateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.handler.sendEmptyMessage(0);

		FaxStateFragment.fetchFaxState(fragment.accountId, fragment.taskId);
		fragment.handler.sendEmptyMessage(1);
	}

	final FaxStateFragment fragment;
}
