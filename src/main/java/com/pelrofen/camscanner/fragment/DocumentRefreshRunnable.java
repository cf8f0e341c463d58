/*
 * Asks the fragment's page adapter, reached through the DocumentHost, to refresh.
 */
package com.pelrofen.camscanner.fragment;

class DocumentRefreshRunnable implements Runnable {
	final DocumentHost parent;

	@Override
	public void run() {
		this.parent.fragment.pageAdapter.refresh();
	}

	DocumentRefreshRunnable(DocumentHost parent) {
		this.parent = parent;
	}
}
