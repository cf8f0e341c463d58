/*
 * Moves the fragment's list view selection to a position that is fixed when the runnable is built.
 */
package com.pelrofen.camscanner.fragment;

class DocumentSetSelectionRunnable implements Runnable {
	final DocumentFragment fragment;

	@Override
	public void run() {
		this.fragment.listView.setSelection(this.position);
	}

	private final int position;

	DocumentSetSelectionRunnable(DocumentFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}
}
