/*
 * ChunkSink that applies each chunk pulled during SyncTask's update phase to a SyncClient. For
 * every chunk it records the revision in the SyncStatus, advances the shared progress value but
 * not past a fixed baseProgress, notifies the listener, dispatches on op, and finally stores the
 * revision as the client's local version.
 */
package com.pelrofen.tianshu.sync;

import com.pelrofen.api.ChunkSink;

import java.io.IOException;
import java.io.InputStream;

class FileProgressListener implements ChunkSink {
	private final SyncStatus progress;
	private final float baseProgress;
	private final SyncListener listener;
	private final SyncClient syncClient;
	private final String folderName;

	FileProgressListener(SyncStatus progress, float baseProgress,
			SyncListener listener, SyncClient syncClient, String folderName) {
		this.progress = progress;
		this.baseProgress = baseProgress;
		this.listener = listener;
		this.syncClient = syncClient;
		this.folderName = folderName;
	}

	@Override
	public void writeChunk(String filename, int revision, int op, long offset,
			long totalSize, InputStream in) throws IOException {
		// SyncTask reads this revision back after each batchUpdate to learn how far the pull got.
		progress.setFolderVersion(revision);
		SyncTask.progressValue += SyncTask.progressStep;
		if (SyncTask.progressValue > baseProgress)
			SyncTask.progressValue = baseProgress;

		progress.setProgress(SyncTask.progressValue);

		listener.onProgress(progress);

		// op 1 goes to uploadStream, 2 to markSynced and 3 to updateStream; any other value only
		// updates version and progress.
		switch (op) {
		case 1:
			syncClient.uploadStream(folderName, filename, revision, in, offset,
					totalSize);
			progress.downloadCount++;
			break;
		case 2:
			syncClient.markSynced(folderName, filename, revision, totalSize);
			progress.deleteCount++;
			break;
		case 3:
			syncClient.updateStream(folderName, filename, revision, in, offset,
					totalSize);
			progress.uploadCount++;
			break;
		default:
			break;
		}
		syncClient.setLocalVersion(revision);
	}
}
