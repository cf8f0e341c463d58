package com.pelrofen.camscanner.fragment;

/**
 * A change to a page that a sync or task reports to a screen's handler: the document, the page,
 * whether its image changed, and the action or progress.
 */
class PageTaskInfo {
	final long docId;
	final long imageId;
	final boolean imageChanged;
	final int action;

	PageTaskInfo(long docId, long imageId, boolean imageChanged, int action) {
		this.docId = docId;
		this.imageId = imageId;
		this.imageChanged = imageChanged;
		this.action = action;
	}
}
