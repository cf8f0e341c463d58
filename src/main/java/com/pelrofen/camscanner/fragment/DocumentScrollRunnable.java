/*
 * Shows the fragment's page at currentPosition, read when the runnable runs rather than when it
 * was created.
 */
package com.pelrofen.camscanner.fragment;

class DocumentScrollRunnable implements Runnable {
	final DocumentFragment fragment;

	DocumentScrollRunnable(DocumentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.showPage(this.fragment.currentPosition);
	}
}
