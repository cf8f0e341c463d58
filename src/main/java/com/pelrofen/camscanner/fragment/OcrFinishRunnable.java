/*
 * Runs on the UI thread after OCR preparation: it removes pending message 102, then shows the page
 * task for the document and image when the result is 1, or the OCR failure view for any other
 * result.
 */
package com.pelrofen.camscanner.fragment;

class OcrFinishRunnable implements Runnable {

	OcrFinishRunnable(OcrTaskThread thread, int ocrResult, long docId,
			long imageId) {
		this.thread = thread;
		this.result = ocrResult;
		this.docId = docId;
		this.imageId = imageId;
	}

	@Override
	public void run() {
		ImagePageViewFragment.removeUiMessage(thread.fragment, 102);

		if (result == 1) {
			PageTaskInfo pti = new PageTaskInfo(docId, imageId, true, 0);

			thread.fragment.showPageTask(pti);
		} else {
			thread.fragment.showOcrFailed();
		}
	}

	final OcrTaskThread thread;
	private final int result;
	private final long docId;
	private final long imageId;
}
