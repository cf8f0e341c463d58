/*
 * Callbacks from createPdf: page count at start, per-page progress, then a result code and path.
 */
package com.pelrofen.pdfengine;

public interface PDF_Util$OnPdfCreateListener {
    void onFinish(int resultCode, String pdfPath);

    void onProgress(int progress);

    void onStart(int pageCount);
}
