package com.pelrofen.webstorage;

/**
 * Upload progress of one file, in percent.
 */
public interface ProgressListener {
	void onProgress(String file, int progress);
}
