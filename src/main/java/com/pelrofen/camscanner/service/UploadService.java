/*
 * Keeps one list of queued files that the service's methods and a single worker thread share,
 * mostly under the service's lock. Queueing calls add items as WAITING and start the worker if
 * none runs. The worker takes the first WAITING item, marks it RUNNING, uploads it outside the
 * lock, stores the result and reports it, and ends when no WAITING item is left. Cancel, retry and
 * delete find items by queue id.
 */
package com.pelrofen.camscanner.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelrofen.settings.Logger;
import com.pelrofen.webstorage.CloudFile;
import com.pelrofen.webstorage.CloudStorage;
import com.pelrofen.webstorage.StorageFactory;
import com.pelrofen.webstorage.UploadFile;
import com.pelrofen.webstorage.WebStorageAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads queued files, one at a time on a worker thread, to the web storage that each batch's
 * account names (WebStorageAccount.accountId is the storage type, see StorageFactory) and into
 * the folder given with it. A file goes up as its PDF when one was made, else as its own file.
 * Registered clients hear of each file's start, progress and end; ended files stay listed until
 * deleted.
 */
public class UploadService extends Service {
	static final String TAG = "UploadService";
	/** result of a queued file before and while it runs; ended ones hold the storage's result. */
	static final int WAITING = 2, RUNNING = 1, CANCELLED = -11, NO_STORAGE = -9;

	final RemoteCallbackList<UploadProgressCallback2> callbacks = new RemoteCallbackList<UploadProgressCallback2>();
	/**
	 * Kept in queue order. Ended items stay here until deleteUpload removes them, so
	 * getPendingPaths still lists them.
	 */
	final ArrayList<Item> items = new ArrayList<Item>();
	/**
	 * The item the worker is uploading, or null between items. deleteUpload will not remove it,
	 * and onFileProgress reports to it.
	 */
	Item current;
	/**
	 * Non-null while a worker thread runs. next sets it back to null under the lock when no
	 * WAITING item is left, so the following queueing call starts a new thread.
	 */
	Thread worker;
	/**
	 * The next queue id to hand out; ids start at 1 and only grow.
	 */
	long nextId = 1;

	/** One queued file and the batch (UploadTask) it came with. */
	static class Item {
		final UploadFile file;
		final long queueId;
		UploadTask task;
		int result = WAITING;
		int progress;
		int retries;

		Item(UploadFile file, long queueId, UploadTask task) {
			this.file = file;
			this.queueId = queueId;
			this.task = task;
		}

		/**
		 * For example, an item with file id 12, result CANCELLED, title scan.pdf, progress 0 and
		 * queue id 4 gives "12?-11?scan.pdf?0?4".
		 */
		String record() {
			return file.id + "?" + result + "?" + file.title + "?" + progress + "?" + queueId;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new UploadBinder(this);
	}

	@Override
	public void onDestroy() {
		callbacks.kill();
		super.onDestroy();
	}

	/**
	 * Returns a new list, so callers can read it while the worker goes on changing items.
	 */
	synchronized List<String> getPendingPaths() {
		ArrayList<String> records = new ArrayList<String>();
		for (Item item : items) {
			records.add(item.record());
		}
		return records;
	}

	/**
	 * Each path becomes an UploadFile with id -1 and its last name part as title, so /a/b/page.jpg
	 * gives page.jpg.
	 */
	synchronized void uploadPaths(List<String> paths, String destPath, WebStorageAccount account) {
		ArrayList<UploadFile> files = new ArrayList<UploadFile>();
		for (String path : paths) {
			files.add(new UploadFile(-1, new File(path).getName(), path, 1));
		}
		uploadFiles(files, destPath, account);
	}

	/**
	 * All files of one call share one UploadTask, made with the batch's first queue id. With
	 * nextId 5 and three files, the items get ids 5, 6 and 7, and nextId ends at 8.
	 */
	synchronized void uploadFiles(List<UploadFile> files, String destPath, WebStorageAccount account) {
		CloudFile target = new CloudFile();
		target.id = destPath;
		UploadTask task = new UploadTask(this, null, target, account, nextId);
		for (UploadFile file : files) {
			items.add(new Item(file, nextId++, task));
		}
		Logger.info(TAG, "queued " + files.size() + " files for storage " + account.accountId);
		startWorker();
	}

	/** Queues an ended file again, at most retries times. */
	synchronized void startUpload(long queueId, String destPath, WebStorageAccount account, int retries) {
		// Only ended items qualify. WAITING (2) and RUNNING (1) are at least RUNNING and are
		// skipped, while 0 and negative results, a successful 0 included, can run again. A null
		// path or account keeps the value of the item's previous task, and the new task belongs to
		// this item alone.
		Item item = find(queueId);
		if (item == null || item.result >= RUNNING || item.retries >= retries) {
			return;
		}
		item.retries++;
		CloudFile target = new CloudFile();
		target.id = destPath != null ? destPath : item.task.targetAccount.id;
		item.task = new UploadTask(this, null, target, account != null ? account : item.task.account, queueId);
		item.result = WAITING;
		item.progress = 0;
		startWorker();
	}

	/**
	 * The running item is never removed; waiting and ended items are.
	 */
	synchronized void deleteUpload(long queueId) {
		Item item = find(queueId);
		if (item != null && item != current) {
			items.remove(item);
		}
	}

	/**
	 * Only a WAITING item is marked. A RUNNING upload goes on, and next passes over cancelled
	 * items.
	 */
	synchronized void cancelUpload(long queueId) {
		Item item = find(queueId);
		if (item != null && item.result == WAITING) {
			item.result = CANCELLED;
		}
	}

	synchronized void cancelAll() {
		for (Item item : items) {
			if (item.result == WAITING) {
				item.result = CANCELLED;
			}
		}
	}

	synchronized boolean isUploading() {
		return worker != null;
	}

	/** The running file's progress, from the storage's ProgressListener. */
	void onFileProgress(String uploadFileId, int progress, long total) {
		Item item = current;
		if (item != null) {
			item.progress = progress;
			broadcast(item, 1);
		}
	}

	Item find(long queueId) {
		for (Item item : items) {
			if (item.queueId == queueId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Called only from synchronized methods, so checking and creating the worker cannot interleave
	 * with next clearing it.
	 */
	void startWorker() {
		if (worker == null) {
			worker = new Thread(new Runnable() {
				public void run() {
					for (Item item; (item = next()) != null;) {
						upload(item);
					}
				}
			}, TAG);
			worker.start();
		}
	}

	/**
	 * Scans from the start of the list, so earlier WAITING items, retried ones included, go before
	 * later ones.
	 */
	synchronized Item next() {
		current = null;
		for (Item item : items) {
			if (item.result == WAITING) {
				item.result = RUNNING;
				return current = item;
			}
		}
		worker = null;
		return null;
	}

	/**
	 * The PDF path is used when it is set. An accountId that is not a number, or a null storage
	 * from StorageFactory, gives NO_STORAGE (-9) without any attempt.
	 */
	void upload(Item item) {
		UploadFile file = item.file;
		String path = TextUtils.isEmpty(file.pdfPath) ? file.path : file.pdfPath;
		broadcast(item, 3);
		CloudFile local = new CloudFile();
		local.path = path;
		local.name = file.title;
		CloudStorage storage = null;
		try {
			storage = StorageFactory.getInstance().getStorage(Integer.parseInt(item.task.account.accountId), this);
		} catch (NumberFormatException e) {
			Logger.error(TAG, "no storage for account " + item.task.account.accountId, e);
		}
		// The storage call returns only when the upload has ended, so this worker thread waits
		// here. Meanwhile progress reaches clients through onFileProgress.
		int result = storage == null ? NO_STORAGE : storage.upload(local, item.task.targetAccount, new UploadProgressListener(this));
		synchronized (this) {
			if (result == 0) {
				item.task.uploadedCount++;
				item.progress = 100;
			} else {
				item.task.failedCount++;
			}
		}
		// A success first reports 100 percent. Then every outcome, success included, is reported
		// through onUploadError with its result.
		if (result == 0) {
			broadcast(item, 1);
		}
		item.result = result;
		Logger.info(TAG, "upload of " + path + " ended " + result);
		broadcast(item, 2);
	}

	/** 1 progress, 2 end, 3 start. */
	void broadcast(Item item, int what) {
		// Held because a RemoteCallbackList allows only one broadcast at a time. A client that
		// throws is logged, and the rest are still told.
		synchronized (callbacks) {
			for (int i = callbacks.beginBroadcast() - 1; i >= 0; i--) {
				UploadProgressCallback2 cb = callbacks.getBroadcastItem(i);
				try {
					if (what == 1) {
						cb.onFileUploaded(item.file.title, item.progress, item.queueId);
					} else if (what == 2) {
						cb.onUploadError(item.file.id, item.file.title, item.result, item.queueId);
					} else {
						cb.onUploadProgress(item.file.id, item.file.title, RUNNING, item.file.path, item.queueId);
					}
				} catch (RemoteException e) {
					Logger.error(TAG, "callback", e);
				}
			}
			callbacks.finishBroadcast();
		}
	}
}
