/*
 * Background thread that clamps the fragment's current position, reloads its pages, then posts
 * message 112 to the fragment's handler.
 */
package com.pelrofen.camscanner.fragment;

class DocumentPageThread extends Thread {
	final DocumentFragment fragment;

	@Override
	public void run() {
		// With pageCount 5, any position of 4 or more becomes 3.
		if(this.fragment.currentPosition >= this.fragment.pageCount - 1) {
			this.fragment.currentPosition = this.fragment.pageCount - 2;
		}

		DocumentFragment.loadPages(this.fragment, this.fragment.pageIds, this.fragment.pageCount);
		this.fragment.handler.sendEmptyMessage(112);
	}

	DocumentPageThread(DocumentFragment fragment, String threadName) {
		super(threadName);
		this.fragment = fragment;
	}
}
