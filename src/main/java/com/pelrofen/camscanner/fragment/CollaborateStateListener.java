/*
 * Shows collaborate progress in the fragment's title bar. When the work ends, it re-reads the
 * document's collaborate status and redraws the document info.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.tsapp.collaborate.CollaborateCallback;

class CollaborateStateListener implements CollaborateCallback {
	final ShareDocFragment fragment;

	CollaborateStateListener(ShareDocFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		// The isActive check keeps callbacks that arrive after the fragment stops being active
		// from touching its views.
		if (fragment.isActive) {
			fragment.activity.getTitleBar().showProgress();
		}
	}

	@Override
	public void onEnd() {
		if (fragment.isActive) {
			fragment.activity.getTitleBar().hideProgress();
			fragment.collaborateStatus = fragment.queryCollaborateStatus(fragment.docId);
			fragment.refreshDocInfo();
		}
	}
}
