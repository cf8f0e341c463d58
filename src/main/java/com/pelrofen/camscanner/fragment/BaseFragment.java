package com.pelrofen.camscanner.fragment;

import android.support.v4.app.Fragment;

/**
 * The base of the app's screen fragments: the host passes the back key to the fragment first.
 */
public abstract class BaseFragment extends Fragment {
	/** True when the fragment used the back key itself; the host then does nothing more. */
	public boolean handleBack() {
		return false;
	}
}
