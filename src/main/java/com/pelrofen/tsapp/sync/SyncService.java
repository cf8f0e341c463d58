/*
 * Turns start intents into messages for the shared SyncManager. Static fields hold the account
 * callback and the task list, and each setter mirrors its change into SyncManager. Each start
 * command gets the manager and sets a SyncOkHandler as its listener, then acts on the intent
 * action. A network change re-reads the connection and syncs only if a request is pending and the
 * Wi-Fi rule allows it. The other actions map to fixed commands or stop the service. Bound clients
 * get a SyncBinder.
 */
package com.pelrofen.tsapp.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Message;

import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.AccountCallback;
import com.pelrofen.tsapp.SyncListener;
import com.pelrofen.tsapp.SyncProgressListener;

import java.util.ArrayList;

public class SyncService extends Service {

    /**
     * Must be called before any network-change intent arrives, because that path reads
     * accountCallback without a null check.
     */
    public static void setAccountCallback(AccountCallback accountCallback) {
        SyncService.accountCallback = accountCallback;
        SyncManager.setUserInfo(accountCallback);
    }

    static AccountCallback accountCallback;

    static ArrayList<SyncTask> tasks = new ArrayList<SyncTask>();

    public static void addTask(SyncTask task) {
        tasks.add(task);
        SyncManager.addOperation(task);
    }

    public static void clearTasks() {
        tasks.clear();
        SyncManager.clearOperations();
    }

    SyncManager syncManager;

    SyncBinder binder = new SyncBinder(this);

    /**
     * Counts sync requests: each dispatch adds one, and a network change with incomplete images
     * raises it to at least 1, which lets that change start a sync. Nothing in this class lowers
     * it.
     */
    int hasRequest = 0;

    final long delayMs = 3000;
    /**
     * Type of the active network while it is connected, otherwise -1.
     */
    int netState = -1;
    int pendingCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        SyncUtil.LOG.debug("SyncService", "onCreate");

        updateNetState();
    }

    private void updateNetState() {
        // net state
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNet = connMgr.getActiveNetworkInfo();
        if (activeNet != null) {
            boolean isConnect = activeNet.isConnected();
            netState = isConnect ? activeNet.getType() : -1;
        } else {
            netState = -1;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("SyncService", "onStartCommand");
        // A null intent returns at once, before the manager or its listener is set up.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        syncManager = SyncManager.getInstance(getApplicationContext());
        syncManager.setSyncListener(new SyncOkHandler(this));
        String action = intent.getAction();
        Logger.debug("SyncService", "onStartCommand action=" + action);

        if ("com.pelrofen.camscanner_NET_STATE_CHANGE".equals(action)) {

            updateNetState();
            boolean syncWifi = accountCallback.isSyncOnWifiOnly();
            if (!SyncUtil.isAllDocsJpgComplete(this.getApplicationContext())) {
                if (hasRequest <= 0) {
                    hasRequest = 1;
                }
                Logger.debug("SyncService", "isAllDocsImageJpgComplete false, need to download images");
            }
            Logger.debug("SyncService", "mNetState=" + netState + " syncWifi=" + syncWifi + " mHasRequest=" + hasRequest);
            // Example: with Wi-Fi only set and netState TYPE_MOBILE, nothing syncs here. With
            // TYPE_WIFI, or without the Wi-Fi rule, command 100 is sent whenever hasRequest is
            // above 0.
            if (syncWifi) {
                if (netState == ConnectivityManager.TYPE_WIFI) {
                    if (hasRequest > 0) {
                        requestSync(100);
                    }
                }
            } else {
                if (hasRequest > 0) {
                    requestSync(100);
                }
            }
        } else if ("com.pelrofen.camscanner_SYNC_MANUNAL".equals(action)) {
            requestSync(101);
        } else if ("com.pelrofen.camscanner_SYNC_AUTO".equals(action)) {
            requestSync(100);
        } else if ("com.pelrofen.camscanner_SYNC_AUTO_MUST".equals(action)) {
            dispatchSync(100, null, 0, true);
        } else if ("com.pelrofen.camscanner_SYNC_MESSAGE".equals(action)) {
            int revision = intent.getIntExtra("extra_revision_from_message", -1);
            String folder = intent.getStringExtra("extra_folder_from_message");
            requestSyncWithFolder(102, folder, revision);
        } else if ("com.pelrofen.camscanner_STOP".equals(action)) {
            // Stops the running sync and drops the shared notification before stopping the
            // service; STOP_AFTER_SYNC only stops the service.
            syncManager.stopSync();
            SyncUtil.syncNotification = null;
            stopSelf();
        } else if ("com.pelrofen.camscanner_STOP_AFTER_SYNC".equals(action)) {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void requestSyncWithFolder(int cmd, String folder, int revision) {
        dispatchSync(cmd, folder, revision, false);
    }

    /**
     * Finds the revision of the first task whose folder equals the requested one and sends it as
     * arg1, with the requested revision as arg2. Example: folder F, a matching task at revision 5
     * and a request for 7 give Message(cmd, 5, 7). With no match arg1 stays -1, as in every
     * requestSync call, since their folder is null. A request for the fixed page folder name
     * returns without sending unless the first task already matches.
     */
    private void dispatchSync(int cmd, String folder, int revision, boolean force) {
        hasRequest++;
        int localRevision = -1;
        for (SyncTask task : tasks) {
            if (task.folder.equals(folder)) {
                localRevision = task.revision;
                break;
            }
            if ("CamScanner_Page".equals(folder)) {
                return;
            }
        }
        Message message = Message.obtain(null, cmd, localRevision, revision);
        syncManager.sendSyncMessage(message);
    }

    private void requestSync(int cmd) {
        requestSyncWithFolder(cmd, null, 0);
    }

    public void addSyncListener(SyncListener syncListener) {
        if (syncManager != null) syncManager.addFolderListener(syncListener);
    }

    public void removeSyncListener(SyncListener syncListener) {
        if (syncManager != null) syncManager.removeFolderListener(syncListener);
    }

    public void addTaskListener(SyncProgressListener listener) {
        if (syncManager != null) syncManager.addTaskListener(listener);
    }

    public void removeTaskListener(SyncProgressListener listener) {
        if (syncManager != null) syncManager.removeTaskListener(listener);
    }

    public int getPendingCount() {
        // Returns 0, and the listener methods above do nothing, until a start command has created
        // syncManager.
        if (syncManager != null) return syncManager.getSyncState();
        return 0;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("SyncService", "onDestroy");
    }

}
