package com.pelrofen.camscanner.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.image.ImageEditHelper;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.scanner.ScannerEngine;
import com.pelrofen.scanner.ScannerUtils;
import com.pelrofen.settings.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The background scan. A task is a captured image for a document: its page joins the document at
 * once, waiting (status 1, named by the task's name, which is also the page's sync id and the
 * base name of its files), and a worker thread makes the pages one after the other: with
 * auto-trim the page is found in the image and cut out, it is enhanced in the task's mode, written
 * with its thumbnail, and its status becomes 0. Registered callbacks hear the progress. Once the
 * queue has stayed empty for a round of ClockThread the service stops itself. A service stopped
 * with tasks left sets ScannerApplication.backScanPending, and BackScanUtils.renew queues the
 * waiting pages again.
 */
public class BackScanService extends Service {
    private static final String TAG = "BackScanService";
    private static final int PROGRESS = 0, COMPLETE = 1, ERROR = 2;
    /** What process() answers when the task was stopped. */
    private static final int STOPPED = -2;

    /** The queue, its head being the task in hand; also the lock of the fields below. */
    final ArrayList<BackScanItem> tasks = new ArrayList<BackScanItem>();
    /** Set while the worker waits; ClockThread clears it to end a worker that has nothing to do. */
    boolean waiting;
    boolean clockRunning;
    final RemoteCallbackList<ScanProgressCallback> callbacks = new RemoteCallbackList<ScanProgressCallback>();

    private final BackScanBinder binder = new BackScanBinder(this);
    private final BackScanProcessListener listener = new BackScanProcessListener(this);
    private Thread worker;
    private BackScanItem current;
    private boolean paused;
    /** The task in hand is to be dropped. */
    private boolean stopCurrent;
    /** The worker has ended, or is to end because the service is destroyed. */
    private boolean exiting;
    private int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (tasks) {
            lastStartId = startId;
            waiting = true;
            startWorker();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronized (tasks) {
            exiting = true;
            stopCurrent = true;
            if (!tasks.isEmpty()) {
                ScannerApplication.backScanPending = true;
                tasks.clear();
            }
            tasks.notifyAll();
        }
        callbacks.kill();
        super.onDestroy();
    }

    /** With the lock of tasks held. */
    private void startWorker() {
        if (worker == null) {
            exiting = false;
            worker = new Thread(new Runnable() {
                public void run() {
                    work();
                }
            }, TAG);
            worker.start();
        }
    }

    private void work() {
        try {
            BackScanItem item;
            while ((item = nextTask()) != null) {
                scan(item);
                done(item);
            }
        } catch (InterruptedException e) {
            Logger.warn(TAG, "worker interrupted", e);
            synchronized (tasks) {
                worker = null;
            }
        }
    }

    /** The next task once there is one and the scan is not paused; null when the worker ends. */
    private BackScanItem nextTask() throws InterruptedException {
        synchronized (tasks) {
            waiting = true;
            while (!exiting && (paused || tasks.isEmpty())) {
                if (!waiting && tasks.isEmpty()) {
                    // the clock found the queue empty
                    exiting = true;
                    stopSelf(lastStartId);
                    break;
                }
                if (!clockRunning) {
                    clockRunning = true;
                    new ClockThread(this, false).start();
                }
                waiting = true;
                tasks.wait();
            }
            if (exiting) {
                worker = null;
                return null;
            }
            stopCurrent = false;
            current = tasks.get(0);
            return current;
        }
    }

    /** Makes the task's page: the image is processed and the page's row filled in. */
    private void scan(BackScanItem item) {
        long pageId = findPage(item);
        if (pageId < 0) {
            Logger.info(TAG, "page " + item.name + " is gone");
            return;
        }
        String data = Logger.buildImageDataPath(false, item.name + ".jpg");
        int result = process(item, data);
        if (result != 0) {
            Logger.info(TAG, "page " + item.name + " not made: " + result);
            // a page stopped with the service waits for renew
            if (result != STOPPED || !exiting) {
                deletePage(item);
            }
            if (result != STOPPED) {
                done(item);
                broadcast(ERROR, item.size, -1, 0);
            }
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_data", data);
        values.put("thumb_data", ImageEditHelper.createThumbData(data));
        values.put("status", 0);
        values.put("last_modified", System.currentTimeMillis());
        getContentResolver().update(ContentUris.withAppendedId(ImageProvider.contentUri, pageId), values, null, null);
        DocHelper.updateDocState(this, pageId);
        int pageNum = DocHelper.getPageNumber(this, pageId);
        if (pageNum == 1) {
            DocHelper.refreshDocThumb(this, item.size);
        }
        done(item);
        broadcast(COMPLETE, pageId, pageNum, queryInt(ContentUris.withAppendedId(DocUris.contentUri, item.size), "pages", null, null));
    }

    /** The task leaves the queue, before its callbacks hear of it. */
    private void done(BackScanItem item) {
        synchronized (tasks) {
            tasks.remove(item);
            current = null;
        }
    }

    /** 0 when the image became the page at data, STOPPED, or -1 when the engine failed. */
    private int process(BackScanItem item, String data) {
        int handle = ScannerEngine.decodeImageS(item.path, 0);
        if (handle < 0) {
            return -1;
        }
        if (item.selected) {
            int[] bound = ScannerEngine.detectBorderS(handle);
            if (bound != null && ScannerUtils.checkCropBounds(0, Logger.getSize(item.path), bound)) {
                ScannerEngine.trimImageS(handle, bound);
            }
        }
        listener.setItem(item);
        if (ScannerEngine.enhanceImageS(handle, item.pageCount, listener) != 0) {
            ScannerEngine.releaseImageS(handle);
            return STOPPED;
        }
        return ScannerEngine.encodeImageS(handle, data, ScannerUtils.DEFAULT_JPG_QUALITY);
    }

    /**
     * From the engine, while a task's image is processed: waits while the scan is paused, tells
     * the callbacks, and answers false when the task is to stop.
     */
    boolean onScanProgress(long id, int progress, int taskCount) {
        synchronized (tasks) {
            try {
                while (paused && !stopCurrent) {
                    tasks.wait();
                }
            } catch (InterruptedException e) {
                return false;
            }
            if (stopCurrent) {
                return false;
            }
        }
        Logger.debug(TAG, "task " + id + " at " + progress + "%, " + taskCount + " in the queue");
        broadcast(PROGRESS, id, progress, 0);
        return true;
    }

    private void broadcast(int kind, long id, int a, int b) {
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            ScanProgressCallback callback = callbacks.getBroadcastItem(i);
            try {
                if (kind == PROGRESS) {
                    callback.onProgress(id, a);
                } else if (kind == COMPLETE) {
                    callback.onPageComplete(id, a, b);
                } else {
                    callback.onError(id, a);
                }
            } catch (RemoteException e) {
                Logger.warn(TAG, "callback", e);
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Queues a captured image for the document docId; its page is added at the document's end
     * unless it is there already (renew). A name already queued is not queued twice.
     */
    void addTask(long docId, String name, String path, boolean autoTrim, int enhanceMode) {
        synchronized (tasks) {
            for (BackScanItem item : tasks) {
                if (name.equals(item.name)) {
                    return;
                }
            }
            if (queryInt(ImageProvider.getPagesUri(docId), "_id", "sync_image_id = ?", name) < 0) {
                long now = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("document_id", docId);
                values.put("page_num", Math.max(0, queryInt(ImageProvider.getPagesUri(docId), "MAX(page_num)", null, null)) + 1);
                values.put("sync_image_id", name);
                values.put("raw_data", path);
                values.put("enhance_mode", enhanceMode);
                values.put("status", 1);
                values.put("created_time", now);
                values.put("last_modified", now);
                values.put("sync_state", 1);
                getContentResolver().insert(ImageProvider.pageUri, values);
                DocHelper.updateDocInfo(this, docId);
            }
            tasks.add(new BackScanItem(name, path, docId, autoTrim, enhanceMode));
            startWorker();
            tasks.notifyAll();
        }
    }

    /** The tasks of the document leave the queue with their pages; one in hand is stopped. */
    void cancelTask(long docId) {
        cancel(docId);
    }

    void cancelScan() {
        cancel(null);
    }

    private void cancel(Long docId) {
        synchronized (tasks) {
            for (Iterator<BackScanItem> it = tasks.iterator(); it.hasNext();) {
                BackScanItem item = it.next();
                if (docId == null || item.size == docId) {
                    if (item == current) {
                        stopCurrent = true;
                    } else {
                        it.remove();
                        deletePage(item);
                    }
                }
            }
            tasks.notifyAll();
        }
    }

    void pauseScan() {
        synchronized (tasks) {
            paused = true;
        }
    }

    void resumeScan() {
        synchronized (tasks) {
            paused = false;
            tasks.notifyAll();
        }
    }

    boolean isBusy() {
        synchronized (tasks) {
            return !tasks.isEmpty();
        }
    }

    boolean isExiting() {
        return exiting;
    }

    int getTaskCount() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    private long findPage(BackScanItem item) {
        return queryInt(ImageProvider.getPagesUri(item.size), "_id", "sync_image_id = ?", item.name);
    }

    private void deletePage(BackScanItem item) {
        getContentResolver().delete(ImageProvider.getPagesUri(item.size), "sync_image_id = ?", new String[] {item.name});
        DocHelper.updateDocInfo(this, item.size);
    }

    /** The column of the first row, or -1 when there is none. */
    private int queryInt(Uri uri, String column, String selection, String arg) {
        Cursor cursor = getContentResolver().query(uri, new String[] {column}, selection, arg == null ? null : new String[] {arg}, null);
        int value = -1;
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }
        return value;
    }
}
