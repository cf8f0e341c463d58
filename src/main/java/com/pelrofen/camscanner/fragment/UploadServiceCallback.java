/*
 * Upload service callback for UploadFragment. When the file list arrives, it queues the files for
 * upload to the fragment's directory and account, shows a toast that the upload began, and
 * finishes the activity.
 */
package com.pelrofen.camscanner.fragment;

import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.service.UploadProgressCallback;
import com.pelrofen.webstorage.UploadFile;
import com.pelrofen.webstorage.WebStorageAccount;

import java.util.ArrayList;

class UploadServiceCallback implements UploadProgressCallback {
	final UploadFragment fragment;

	UploadServiceCallback(UploadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFilesProgress(ArrayList<UploadFile> files, int state) {
		// With no activity, the file list is ignored and nothing is shown or finished.
		if(this.fragment.activity != null) {
			this.fragment.uploadFiles(this.fragment.activity, files, this.fragment.uploadDir, new WebStorageAccount(this.fragment.accountId));
			Toast.makeText(this.fragment.getActivity(), R.string.upload_begin_msg, 0).show();
			this.fragment.activity.finish();
		}

	}

	@Override
	public void onProgress(int progress) {
	}
}
