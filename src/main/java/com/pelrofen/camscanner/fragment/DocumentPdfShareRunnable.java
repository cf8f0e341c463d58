/*
 * Same PDF build as the save runnable, but the PdfCreateListener uses mode 1. The returned path
 * replaces the fragment's pdfPath.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.pdfengine.PDF_Util;

class DocumentPdfShareRunnable implements Runnable {
	final DocumentFragment fragment;

	DocumentPdfShareRunnable(DocumentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.pdfPath = PDF_Util.createPdf(this.fragment.docId, null, this.fragment.activity, this.fragment.pdfPath, 0, new PdfCreateListener(this.fragment, 1));
	}
}
