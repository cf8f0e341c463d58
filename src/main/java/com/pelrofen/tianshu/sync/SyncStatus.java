/*
 * Mutable result of one sync pass: progress, status code, error message, folder version, retry
 * timeout, cancel flag and per-kind item counters, filled in by SyncTask and its listeners.
 */
package com.pelrofen.tianshu.sync;

public class SyncStatus {
	String folderName;
	private float progress;
	/**
	 * Starts at 200; isFinished treats both 200 and 202 as still running.
	 */
	int status;
	String errorMessage;
	int cursor;
	int folderVersion;
	/**
	 * Stays -1 unless syncFolder stores a timeout before returning.
	 */
	long timeout;
	boolean cancelled;
	public int downloadCount;
	public int uploadCount;
	public int deleteCount;
	public int addCount;
	public int modifyCount;
	public int conflictCount;

	public SyncStatus(String folderName) {
		this.progress = 0;
		this.status = 200;
		this.timeout = -1;
		this.cancelled = false;
		this.folderName = folderName;
	}

	public SyncStatus() {
		this.progress = 0;
		this.status = 200;
		this.timeout = -1;
		this.cancelled = false;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	/**
	 * Adds with no upper bound; SyncTask sizes its steps so the running total lands on the phase
	 * limit.
	 */
	public void addProgress(float value) {
		this.progress += value;
	}

	public float getProgress() {
		return this.progress;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int code) {
		this.status = code;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public void setFolderVersion(int version) {
		this.folderVersion = version;
	}

	public int getFolderVersion() {
		return this.folderVersion;
	}

	/**
	 * True once an error message is set or the status is anything but 200 or 202, for example -303
	 * from a stalled update.
	 */
	public boolean isFinished() {
		return this.errorMessage != null
				|| (this.status != 200 && this.status != 202);
	}

	void setErrorMessage(String msg) {
		this.errorMessage = msg;
	}

	public long getTimeout() {
		return this.timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public void setCancelled(boolean canceled) {
		this.cancelled = canceled;
	}
}
