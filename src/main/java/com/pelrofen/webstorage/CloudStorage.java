package com.pelrofen.webstorage;

import android.content.Context;

import java.util.List;

/**
 * One cloud storage service (type 0-5, see StorageFactory). Subclasses sign in, list and upload;
 * the upload service sets how many uploads may run at once and pauses them here.
 */
public abstract class CloudStorage {
	protected Context context;
	protected int type;
	protected volatile int concurrency;
	protected volatile boolean paused;

	public CloudStorage(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	/** Starts signing in; true when already signed in. */
	public abstract boolean login(int dataProvider);

	public abstract List<CloudFile> list(CloudFile parent);

	public abstract List<CloudFile> listNotes(CloudFile parent);

	public abstract List<CloudFile> listUnsupported(CloudFile parent);

	/** Uploads local into target; 0 on success, else a negative error code. */
	public abstract int upload(CloudFile local, CloudFile target, ProgressListener listener);

	public abstract boolean isAuthenticated();

	public abstract void logout();

	public abstract boolean isResumable();

	/** Sets the concurrency level and lets paused uploads go on. */
	public void setConcurrency(int level) {
		concurrency = level;
		paused = false;
	}

	public void pause() {
		paused = true;
	}
}
