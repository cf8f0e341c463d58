/*
 * Callback for the sharing client that UploadFragment uses. The Bundle callback starts a
 * SnsShareTask with the fragment's facebook field, one error type is logged, and the other may
 * show a toast.
 */
package com.pelrofen.camscanner.fragment;

import android.os.Bundle;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;

class UploadFacebookCallback implements com.d.a.d {
	final UploadFragment fragment;

	UploadFacebookCallback(UploadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(com.d.a.e error) {
		Logger.log("UploadFragment", "onFacebookError", error);
	}

	@Override
	public void a(com.d.a.a error) {
		// Only the code -101 shows the load-failed toast; other codes are dropped silently.
		if(error.a() == -101) {
			Toast.makeText(this.fragment.activity, R.string.a_global_msg_load_failed, 0).show();
		}

	}

	@Override
	public void a(Bundle values) {
		// Sharing uses the fragment's Facebook client; a failure while starting the task is printed,
		// not rethrown.
		try {
			(new SnsShareTask(this.fragment, this.fragment.facebook, null, null)).execute(new String[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
