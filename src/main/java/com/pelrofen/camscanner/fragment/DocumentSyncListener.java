/*
 * Relays sync progress and errors to the document fragment's handler as message 104, with the doc
 * id in arg1 and the progress or error code in arg2, so they are handled on that handler's thread.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.camscanner.service.ScanProgressCallbackStub;

class DocumentSyncListener extends ScanProgressCallbackStub {
	final DocumentFragment fragment;

	DocumentSyncListener(DocumentFragment documentFragment) {
		fragment = documentFragment;
	}

	@Override
	public void onProgress(long docID, int progress) {
		// The cast keeps only the low 32 bits of the id.
		fragment.handler
				.obtainMessage(104,
						(int) docID, progress).sendToTarget();
	}

	@Override
	public void onPageComplete(long pageID, int pageNum, int pages) {
	}

	@Override
	public void onError(long docID, int errorCode) {
		fragment.handler.obtainMessage(104,
				(int) docID, errorCode).sendToTarget();
	}
}
