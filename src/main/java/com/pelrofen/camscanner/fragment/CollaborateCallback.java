package com.pelrofen.camscanner.fragment;

import com.pelrofen.tsapp.collaborate.CollaborateCallback_v2;

class CollaborateCallback implements CollaborateCallback_v2 {
	final DocumentFragment fragment;

	CollaborateCallback(DocumentFragment documentFragment) {
		fragment = documentFragment;
	}

        @Override
	public void onStart() {
		if (!fragment.isActive)
			return;
		fragment.activity.h().d();
	}

        @Override
	public void onEnd() {
		if (!fragment.isActive)
			return;
		fragment.activity.h().c();
	}
}
