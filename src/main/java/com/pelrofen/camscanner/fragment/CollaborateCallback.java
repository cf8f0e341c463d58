/*
 * Shows the title-bar progress indicator when a collaboration request starts and hides it when it
 * ends, skipping both while the fragment is not active.
 */
package com.pelrofen.camscanner.fragment;

class CollaborateCallback implements com.pelrofen.tsapp.collaborate.CollaborateCallback {
	final DocumentFragment fragment;

	CollaborateCallback(DocumentFragment documentFragment) {
		fragment = documentFragment;
	}

        @Override
	public void onStart() {
		if (!fragment.isActive)
			return;
		fragment.activity.getTitleBar().showProgress();
	}

        @Override
	public void onEnd() {
		if (!fragment.isActive)
			return;
		fragment.activity.getTitleBar().hideProgress();
	}
}
