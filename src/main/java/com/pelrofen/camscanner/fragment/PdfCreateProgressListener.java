/*
 * Turns PDF creation callbacks into messages on fragment.handler. Message 100 carries the total in
 * arg1, 102 the current index, and 101 the request code in arg1 and the error code in arg2.
 */
package com.pelrofen.camscanner.fragment;

import android.os.Handler;

import com.pelrofen.pdfengine.PDF_Util.OnPdfCreateListener;

class PdfCreateProgressListener implements OnPdfCreateListener {
	final ShareDocFragment fragment;
	private int requestCode;

	public PdfCreateProgressListener(ShareDocFragment fragment, int requestCode) {
		this.fragment = fragment;
		this.requestCode = requestCode;
	}

	@Override
	public void onStart(int totalSize) {
		fragment.handler
				.sendMessage(fragment.handler.obtainMessage(100, totalSize, 0));
	}

	@Override
	public void onProgress(int current) {
		Handler handler = fragment.handler;
		int next = current + 1;
		handler.sendMessage(handler.obtainMessage(102, current, 0));
	}

	@Override
	public void onFinish(int errorCode, String pdfPath) {
		// A null path keeps the previous pdfPath. The field is written before the message is sent,
		// so the handler sees the new value.
		if (pdfPath != null) {
			fragment.pdfPath = pdfPath;
		}
		fragment.handler.sendMessage(fragment.handler.obtainMessage(101, requestCode, errorCode));
	}
}
