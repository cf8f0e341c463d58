/*
 * Builds the document's PDF, using request code 1 for its progress messages, then stores the path
 * that createPdf returns in fragment.pdfPath.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.pdfengine.PDF_Util;

class PdfCreateTask implements Runnable {
	final ShareDocFragment fragment;

	PdfCreateTask(ShareDocFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.pdfPath = PDF_Util.createPdf(fragment.docId, null, fragment.activity, fragment.pdfPath, 0,
				new PdfCreateProgressListener(fragment, 1));
	}
}
