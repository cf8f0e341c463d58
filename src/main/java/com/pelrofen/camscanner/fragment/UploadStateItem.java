/*
 * An upload list row parsed from a '?'-separated record, plus the views that display it.
 */
package com.pelrofen.camscanner.fragment;

import android.widget.ProgressBar;
import android.widget.TextView;

class UploadStateItem {
	long docId;
	String fileName;
	int result;
	int progress;
	long queueId;
	ProgressBar progressBar;
	TextView statusText;
	final UploadStateFragment fragment;

	// record format: docId?result?fileName?progress?queueId
	public UploadStateItem(UploadStateFragment fragment, String record) {
		this.fragment = fragment;
		// For example, 12?0?scan.pdf?40?7 gives docId 12, result 0, progress 40 and queueId 7.
		String[] parts = record.split("\\?");
		this.docId = Long.valueOf(parts[0]);
		this.fileName = parts[2];
		this.result = Integer.valueOf(parts[1]);
		this.progress = Integer.valueOf(parts[3]);
		this.queueId = Long.valueOf(parts[4]);
	}
}
