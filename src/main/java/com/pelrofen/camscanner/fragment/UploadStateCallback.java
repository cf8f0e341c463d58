/*
 * Forwards upload service events to UploadStateFragment's handler as messages 1 (file uploaded), 2
 * (error) and 3 (file begun). The fragment therefore handles them on the handler's thread.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.camscanner.service.UploadProgressCallbackStub;
import com.pelrofen.settings.Logger;

class UploadStateCallback extends UploadProgressCallbackStub {
	final UploadStateFragment fragment;

	UploadStateCallback(UploadStateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFileUploaded(String name, int progress, long queueId) {
		// queueId is cast to int for arg2, and values beyond the int range wrap, so 4294967297
		// becomes 1.
		this.fragment.handler.sendMessage(this.fragment.handler.obtainMessage(1, progress, (int)queueId, name));
	}

	@Override
	public void onUploadError(long docId, String name, int result, long queueId) {
		Logger.d("UploadStateFragment", "onEndFile doc_id=" + docId + " name=" + name + " queueId=" + queueId + " result=" + result);
		this.fragment.handler.sendMessage(this.fragment.handler.obtainMessage(2, result, (int)queueId));
	}

	@Override
	public void onUploadProgress(long docId, String name, int state, String path, long queueId) {
		Logger.d("UploadStateFragment", "onBeginFile doc_id=" + docId + " name=" + name + " queueId=" + queueId);
		// arg1 is fixed at 1 here; state and path are not passed on.
		this.fragment.handler.sendMessage(this.fragment.handler.obtainMessage(3, 1, (int)queueId));
	}
}
