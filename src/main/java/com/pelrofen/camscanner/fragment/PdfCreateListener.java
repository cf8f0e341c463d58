package com.pelrofen.camscanner.fragment;

import com.pelrofen.pdfengine.PDF_Util.OnPdfCreateListener;

/**
 * The PDF engine's callbacks as the document screen's messages: 100 on start (arg1 the pages),
 * 102 per page, 101 at the end (arg1 the mode, arg2 the result).
 */
class PdfCreateListener implements OnPdfCreateListener {
	final DocumentFragment fragment;
	private final int mode;

	PdfCreateListener(DocumentFragment fragment, int mode) {
		this.fragment = fragment;
		this.mode = mode;
	}

	@Override
	public void onStart(int pageCount) {
		fragment.handler.sendMessage(fragment.handler.obtainMessage(100, pageCount, 0));
	}

	@Override
	public void onProgress(int progress) {
		fragment.handler.sendMessage(fragment.handler.obtainMessage(102, progress, 0));
	}

	@Override
	public void onFinish(int resultCode, String pdfPath) {
		if (pdfPath != null) {
			fragment.pdfPath = pdfPath;
		}
		fragment.handler.sendMessage(fragment.handler.obtainMessage(101, mode, resultCode));
	}
}
