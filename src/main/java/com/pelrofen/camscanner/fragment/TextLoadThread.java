/*
 * Loads text results off the UI thread, then sends handler message 1006 once loading returns.
 */
package com.pelrofen.camscanner.fragment;

class TextLoadThread extends Thread {

	TextLoadThread(ImagePageViewFragment fragment, String threadName) {
		super(threadName);
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadTextResult();
		fragment.handler.sendEmptyMessage(1006);
	}

	final ImagePageViewFragment fragment;
}
