/*
 * Builds the document's PDF with PDF_Util.createPdf, reporting through a PdfCreateListener in mode
 * 0. The returned path is stored back in the fragment's pdfPath.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.pdfengine.PDF_Util;

class DocumentPdfSaveRunnable implements Runnable {
	final DocumentFragment fragment;

	DocumentPdfSaveRunnable(DocumentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.pdfPath = PDF_Util.createPdf(this.fragment.docId, null, this.fragment.activity, this.fragment.pdfPath, 0, new PdfCreateListener(this.fragment, 0));
	}
}
