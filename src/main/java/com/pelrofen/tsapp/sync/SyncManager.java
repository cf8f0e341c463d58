/*
 * Runs the account's cloud sync on one background looper thread owned by a process-wide singleton.
 * Messages posted through sendSyncMessage reach a SyncThreadHandler, which calls back into
 * syncFolder. syncFolder logs in, queries server folder revisions, uploads pages, syncs the tag
 * folder, pushes deletions, syncs the doc folder, prunes local rows and downloads images, raising
 * globalProgress through fixed checkpoints. Progress and results reach registered SyncListener
 * objects through updateProgress and notifyOperationResult, and errors can become notifications.
 * The shared SyncTask list is read by position, so the tag task must be added before the doc task.
 */
package com.pelrofen.tsapp.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.SyncErrorActivity;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.ProviderAuthority;
import com.pelrofen.camscanner.provider.SyncAccountsColumns;
import com.pelrofen.camscanner.provider.SyncRestoreColumns;
import com.pelrofen.camscanner.provider.TagsColumns;
import com.pelrofen.camscanner.util.FileUtil;
import com.pelrofen.crypto.CipherSelector;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.LoginReporter;
import com.pelrofen.api.ApiClient;
import com.pelrofen.api.FolderEntry;
import com.pelrofen.api.FolderInfo;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.tianshu.error.TianshuUnknownException;
import com.pelrofen.tianshu.sync.SyncStatus;
import com.pelrofen.tsapp.DeviceInfo;
import com.pelrofen.tsapp.GmailLoginActivity;
import com.pelrofen.tsapp.LoginActivity;
import com.pelrofen.tsapp.SyncListener;
import com.pelrofen.tsapp.SyncProgressListener;
import com.pelrofen.tsapp.SyncResult;
import com.pelrofen.tsapp.AccountCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Singleton that holds sync state, listeners and the background thread; most fields are read and
 * written from the sync thread and from WeightedSyncCallback instances created here.
 */
public class SyncManager
{
  /**
   * Set by stopSync and read by notifyOperationResult to decide whether failures raise a
   * notification; the constructor resets it to false.
   */
  public static boolean isStopped = false;
  /**
   * Account source for credentials, settings, local version and post-sync work; it must be set
   * before any sync runs, because initSyncToken dereferences it without a null check.
   */
  static AccountCallback userInfo;
  /**
   * Synchronized so tasks can be added from other threads; index 0 is used as the tag task and
   * index 1 as the doc task, so insertion order matters.
   */
  static List<SyncTask> syncOperations = Collections.synchronizedList(new ArrayList<SyncTask>());
  /**
   * Keeps only the first context ever passed to getInstance, and is used for content queries,
   * strings and notifications.
   */
  static Context appContext;
  /**
   * Created eagerly at class load, set to null by stopSync and rebuilt lazily by getInstance.
   */
  static SyncManager instance = new SyncManager();
  /**
   * Overall progress on a 0–100 scale, moved to fixed checkpoints by syncFolder and by the
   * weighted callbacks.
   */
  float globalProgress;
  ArrayList<SyncListener> folderListeners;
  private final int delayMillis = 3000;
  boolean isSyncingRawJpg;
  private long localVersion = 0L;
  /**
   * Snapshot of globalProgress taken just before each weighted callback is created, and reset
   * together with globalProgress when a folder sync retries.
   */
  float localProgress;
  private SyncOkListener syncListener;
  /**
   * isSyncing treats the value 1 as a sync in progress.
   */
  int syncState;
  HandlerThread syncThread;
  Handler syncHandler;
  Toast syncToast;
  ArrayList<SyncProgressListener> taskListeners;
  
  /**
   * Starts the dedicated HandlerThread immediately, so every new instance owns a running looper
   * until stopSync quits it.
   */
  private SyncManager()
  {
    syncState = 0;
    localProgress = 0.0F;
    globalProgress = 0.0F;
    folderListeners = new ArrayList<SyncListener>();
    taskListeners = new ArrayList<SyncProgressListener>();
    isSyncingRawJpg = false;
    Logger.info("SyncThread", "init SyncThread");
    syncThread = new HandlerThread("SyncThread");
    syncThread.setPriority(4);
    syncThread.start();
    // The handler gets this manager so it can drive syncFolder and other work on the sync thread.
    syncHandler = new SyncThreadHandler(this, syncThread.getLooper());
    ApiClient.setDownloading(false);
    isStopped = false;
  }
  
  /**
   * The context is captured only while appContext is null, so later calls with a different context
   * do not replace it. After stopSync, the next call builds a fresh manager with a new thread.
   */
  public static SyncManager getInstance(Context context)
  {
    if (appContext == null) {
      appContext = context;
    }
    if (instance == null) {
      instance = new SyncManager();
    }
    return instance;
  }
  
  public static void setUserInfo(AccountCallback info)
  {
    userInfo = info;
  }
  
  public static void clearOperations()
  {
    syncOperations.clear();
  }
  
  public void setSyncListener(SyncOkListener listener)
  {
    syncListener = listener;
  }
  
  public static void addOperation(SyncTask operation)
  {
    syncOperations.add(operation);
  }
  
  /**
   * Pending messages with what 100 and 101 are dropped before posting. A message with what 100 or
   * 102 is delayed 3000 ms, which collapses a burst into one. For example, three 100 messages
   * posted one second apart leave only the last, which runs three seconds after it was posted.
   * Other message types go out at once.
   */
  public void sendSyncMessage(Message message)
  {
    syncHandler.removeMessages(100);
    syncHandler.removeMessages(101);
    if ((message.what != 100) && (message.what != 102)) {
      syncHandler.sendMessage(message);
    } else {
      syncHandler.sendMessageDelayed(message, 3000L);
    }
  }
  
  /**
   * Ends the background looper and detaches the singleton, so any later sync needs a new instance
   * from getInstance. Folder listeners then each receive onSuccess with an empty SyncResult, and
   * the progress notification is cancelled.
   */
  public void stopSync()
  {
    Logger.info("SyncThread", "stopSync SyncThread");
    isStopped = true;
    if (syncToast != null) {
      syncToast.cancel();
    }
    // quit drops queued messages, so any pending delayed sync requests never run.
    syncThread.quit();
    instance = null;
    ApiClient.setDownloading(true);
    ApiClient.clearSession();
    for (SyncListener listener : folderListeners) {
      listener.onSuccess(new SyncResult());
    }
    SyncUtil.cancelNotification(appContext, R.layout.sync_progress);
  }
  
  public void addFolderListener(SyncListener listener)
  {
    folderListeners.add(listener);
  }
  
  public void removeFolderListener(SyncListener listener)
  {
    folderListeners.remove(listener);
  }
  
  public void addTaskListener(SyncProgressListener listener)
  {
    taskListeners.add(listener);
  }
  
  public void removeTaskListener(SyncProgressListener listener)
  {
    taskListeners.remove(listener);
  }
  
  public ArrayList<SyncProgressListener> getTaskListeners()
  {
    return taskListeners;
  }
  
  public int getSyncState()
  {
    return syncState;
  }
  
  public boolean isSyncing()
  {
    return syncState == 1;
  }
  
  /**
   * A positive progress value is forwarded as onProgress. Otherwise each listener gets onSuccess
   * or onFailure depending on syncResult.hasError(). When progress is -1 and the manager is
   * stopped or the result is in an error state, a manual sync (syncType 1) that was not stopped
   * shows an error notification; in every other such case the progress notification is cancelled.
   * An exception from any listener is logged and skips the remaining listeners and the
   * notification step.
   */
  private void notifyOperationResult(int progress, SyncResult syncResult, int syncType)
  {
    try
    {
      for (SyncListener listener : folderListeners)
      {
        if (progress > 0)
        {
          listener.onProgress(progress);
          continue;
        }
        if (syncResult.hasError())
        {
          listener.onSuccess(syncResult);
          continue;
        }
        listener.onFailure(syncResult);
      }
      if ((progress == -1) && ((isStopped) || (syncResult.isErrorState())))
      {
        if ((syncType == 1) && (!isStopped))
        {
          showSyncError(syncResult);
          return;
        }
        SyncUtil.cancelNotification(appContext, R.layout.sync_progress);
      }
    }
    catch (Exception e)
    {
      Logger.info("SyncThread", e);
    }
  }
  
  /**
   * The resolved code is reported before the switch. Each group of codes maps to one notification
   * and target activity. The relogin group opens GmailLoginActivity when SyncUtil.hasAccountType
   * is true and LoginActivity otherwise. Code 313 uses showNotification instead of a progress
   * notification, and codes outside the listed groups show nothing.
   */
  private void showSyncError(SyncResult syncResult)
  {
    int errorCode = syncResult.resolveResultCode();
    if (appContext != null) {
      LoginReporter.reportErrorCode(appContext, 3, errorCode);
    }
    Logger.info("SyncThread", "showSyncError errorCode=" + errorCode);
    switch (errorCode)
    {
    case -304: 
    case -303: 
    case -105: 
      SyncUtil.showProgressNotification(appContext, new Intent("com.pelrofen.camscanner.resyncnotification", null, appContext, SyncErrorActivity.class), false, appContext.getString(R.string.c_common_sync_failed), appContext.getString(R.string.c_label_try_later), 0.0F);
      break;
    case -302: 
    case -301: 
    case 203: 
    case 206: 
      if (SyncUtil.hasAccountType(appContext))
      {
        SyncUtil.showProgressNotification(appContext, new Intent(appContext, GmailLoginActivity.class), false, appContext.getString(R.string.a_title_account_error), appContext.getString(R.string.a_cloud_msg_relogin), 0.0F);
        break;
      }
      SyncUtil.showProgressNotification(appContext, new Intent("com.pelrofen.camscanner.relogin", null, appContext, LoginActivity.class), false, appContext.getString(R.string.a_title_account_error), appContext.getString(R.string.a_cloud_msg_relogin), 0.0F);
      break;
    case -104: 
      SyncUtil.showProgressNotification(appContext, new Intent("com.pelrofen.camscanner.resyncnotification", null, appContext, SyncErrorActivity.class), false, appContext.getString(R.string.a_title_internal_storage_full), appContext.getString(R.string.a_msg_internal_storage_full), 0.0F);
      break;
    case -103: 
    case -102: 
    case -101: 
      SyncUtil.showProgressNotification(appContext, new Intent("com.pelrofen.camscanner.resyncnotification", null, appContext, SyncErrorActivity.class), false, appContext.getString(R.string.a_title_net_error_notification), appContext.getString(R.string.a_msg_net_error_notification), 0.0F);
      break;
    case 313: 
      SyncUtil.showNotification(appContext, new Intent("com.pelrofen.camscanner.storagelimit", null, appContext, SyncErrorActivity.class), appContext.getString(R.string.a_msg_storage_limit_title), appContext.getString(R.string.a_msg_storage_limit_notification));
      break;
    default: 
      break;
    }
  }
  
  /**
   * Resetting the result code here means a code left by an earlier step is cleared whenever a
   * later step creates its callback. The weight sets how much of the overall scale the callback
   * may add.
   */
  private com.pelrofen.tianshu.sync.SyncListener createProgressCallback(SyncResult syncResult, float progressWeight, int syncType)
  {
    syncResult.setResultCode(0);
    return new WeightedSyncCallback(this, progressWeight, syncResult, syncType);
  }
  
  /**
   * Checks preconditions in a fixed order, and each failure sets a code, pushes a -1 update and
   * returns false. The order is local space (-104), sync allowed (-300), credentials when there is
   * no account type (-302), connectivity (-101), the Wi-Fi-only setting (-1002), the up-to-date
   * skip (-400), and finally login. Success reports code 7 and raises progress to 1.
   */
  private boolean initSyncToken(SyncResult syncResult, int syncType, int folder, int revision)
  {
    boolean result = true;
    Logger.info("SyncThread", "initSyncToken");
    if (!userInfo.hasEnoughSpace())
    {
      syncResult.setResultCode(-104);
      updateProgress(-1, syncResult, 0.0F, syncType);
      result = false;
      Logger.info("SyncThread", "initSyncToken no enough space");
    }
    else
    {
      String email = userInfo.getAccount();
      String password = userInfo.getPassword();
      String userAgent = DeviceInfo.userAgent;
      boolean syncEnabled = userInfo.isSyncAllowed();
      String deviceId = userInfo.getClientId();
      String clientApp = userInfo.getAppIdWithEdition();
      String token = userInfo.getAccountType();
      String tokenSecret = userInfo.getAccountSnsToken();
      if (!syncEnabled)
      {
        syncResult.setResultCode(-300);
        updateProgress(-1, syncResult, 0.0F, syncType);
        result = false;
        Logger.info("SyncThread", "initSyncToken sync is false");
      }
      else
      {
        // A null account type means email and password login, so both must be present; the stored
        // password is decrypted with the email. If decryption throws, the error is logged and the
        // stored value is used as is.
        if (token == null) {
          if ((!TextUtils.isEmpty(email)) && (!TextUtils.isEmpty(password)))
          {
            try
            {
              password = CipherSelector.decrypt(email, password);
            }
            catch (Exception e)
            {
              Logger.info("SyncThread", e);
            }
          }
          else
          {
            syncResult.setResultCode(-302);
            updateProgress(-1, syncResult, 0.0F, syncType);
            result = false;
            Logger.info("SyncThread", "initSyncToken email or pwd is empty email=" + email + " pwdEmpty=" + TextUtils.isEmpty(password));
          }
        }
        if (result)
        {
          // The "connectivity" string is the ConnectivityManager service name. Type 1 is
          // ConnectivityManager.TYPE_WIFI, so a Wi-Fi-only user still syncs on other networks when
          // syncType is 1.
          NetworkInfo networkInfo = ((ConnectivityManager)appContext.getSystemService("connectivity")).getActiveNetworkInfo();
          boolean wifiOnly = userInfo.isSyncOnWifiOnly();
          if ((networkInfo != null) && (networkInfo.isConnected()))
          {
            if ((!wifiOnly) || (networkInfo.getType() == 1) || (syncType == 1))
            {
              // A folder sync request is skipped when the local copy is already up to date
              for (SyncTask operation : syncOperations)
              {
                int localRevision = operation.getFolder().getVersion();
                // Only an operation matching every condition stops the loop. For example, with
                // syncType 2, a nonzero requested revision 5 and a local version 7, the operation
                // matches, and the request fails with -400 only if everything is already synced
                // and every document's JPGs are complete. Otherwise result stays true and login
                // proceeds.
                if ((syncType != 2) || (folder != operation.revision) || (revision == 0) || (localRevision < revision)) {
                  continue;
                }
                boolean syncComplete = (isAllSynced()) && (SyncUtil.isAllDocsJpgComplete(appContext));
                if (syncComplete)
                {
                  syncResult.setResultCode(-400);
                  updateProgress(-1, syncResult, 0.0F, syncType);
                  result = false;
                }
                Logger.info("SyncThread", "initSyncToken syncOperations no update folder=" + folder + " localRevision=" + localRevision + " revision=" + revision + " syncComplete=" + syncComplete + " result=" + result);
                break;
              }
              if (result)
              {
                updateProgress(-1, syncResult, 1.0F, syncType);
                try
                {
                  String userId = SyncUtil.queryUserId(appContext, email);
                  // A token and secret pair uses the token login, retried once after a
                  // TianshuException; a second failure reaches the outer catch. Otherwise the
                  // login type is "email" when the account contains "@" and "mobile" when it does
                  // not, and the user id found locally is passed along.
                  if ((token != null) && (tokenSecret != null))
                  {
                    try
                    {
                      ApiClient.login(token, tokenSecret, userAgent, deviceId, clientApp, tokenSecret);
                    }
                    catch (TianshuException e)
                    {
                      e.printStackTrace();
                      ApiClient.login(token, tokenSecret, userAgent, deviceId, clientApp, tokenSecret);
                    }
                  }
                  else
                  {
                    ApiClient.login(email, password, userAgent, deviceId, clientApp, !email.contains("@") ? "mobile" : "email", userId);
                  }
                  // Outside the full version, the VIP flag from the new session is saved locally
                  // and on the application. The per-user upgrade-dialog key is set to 2 when it is
                  // not already 1, the local VIP state is inactive, and the server reports VIP.
                  if (!ScannerApplication.isFullVersion())
                  {
                    boolean vip = SyncUtil.isProfessionalUser(ApiClient.getSession());
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
                    if ((preferences.getInt("KEY_SPECIAL_UPGRADE_DLG" + userId, -1) != 1) && (!SyncUtil.isVipActive(appContext)) && (vip)) {
                      preferences.edit().putInt("KEY_SPECIAL_UPGRADE_DLG" + userId, 2).commit();
                    }
                    SyncUtil.saveVipState(appContext, vip);
                    ScannerApplication.setVip(vip);
                  }
                }
                catch (TianshuException e)
                {
                  Logger.info("SyncThread", e);
                  syncResult.setResultCode(e.getCode());
                  updateProgress(-1, syncResult, 0.0F, syncType);
                  result = false;
                }
              }
            }
            else
            {
              syncResult.setResultCode(-1002);
              updateProgress(-1, syncResult, 0.0F, syncType);
              result = false;
              Logger.info("SyncThread", "initSyncToken not syncWifi net type=" + networkInfo.getType() + " syncType=" + syncType);
            }
          }
          else
          {
            syncResult.setResultCode(-101);
            updateProgress(-1, syncResult, 0.0F, syncType);
            result = false;
            Logger.info("SyncThread", "initSyncToken network is not connected");
          }
        }
      }
    }
    if (result) {
      LoginReporter.reportSuccessCode(appContext, 7);
    }
    return result;
  }
  
  // Accessors used by the sync handler and the progress callbacks
  static void updateProgress(SyncManager manager, int progress, SyncResult syncResult, float newProgress, int syncType)
  {
    manager.updateProgress(progress, syncResult, newProgress, syncType);
  }
  
  /**
   * Progress is recorded even when syncResult is null, but listeners are only notified when a
   * result is given.
   */
  void updateProgress(int progress, SyncResult syncResult, float newProgress, int syncType)
  {
    globalProgress = newProgress;
    if (syncResult != null)
    {
      syncResult.setProgress(newProgress);
      notifyOperationResult(progress, syncResult, syncType);
    }
  }
  
  /**
   * Syncs the task at index 0 with a 10-point weight, starting from the progress present on entry.
   * Each attempt resets both progress values to that start. After the first attempt the revision
   * is set to -1, and attempts repeat while the status timeout is 0, up to three. A finished
   * status is treated as an error and its code is published, but code 313 still counts as success.
   * A missing or disabled task also counts as success.
   */
  private boolean syncTagFolder(SyncResult syncResult, SyncStatus status, int syncType)
  {
    Logger.info("SyncThread", "syncTagFolder");
    float startProgress = globalProgress;
    Logger.debug("SyncThread", "sync operation size =" + syncOperations.size());
    boolean result;
    if ((syncOperations != null) && (syncOperations.size() > 0))
    {
      Logger.debug("SyncThread", "sync tag operation  ");
      SyncTask operation = syncOperations.get(0);
      operation.setListeners(taskListeners);
      if (operation.enabled)
      {
        int repeatTimes = 0;
        try
        {
          SyncStatus syncStatus;
          do
          {
            globalProgress = startProgress;
            localProgress = startProgress;
            syncStatus = com.pelrofen.tianshu.sync.SyncTask.syncFolder(operation, createProgressCallback(syncResult, 10.0F, syncType), operation.count, operation.state);
            repeatTimes++;
            Logger.debug("SyncThread", "sync tag operation repeat =" + repeatTimes);
            operation.count = -1;
          } while ((syncStatus.getTimeout() == 0L) && (repeatTimes < 3));
          if (syncStatus.isFinished())
          {
            Logger.debug("SyncThread", "sync operation hasError ");
            syncResult.setResultCode(syncStatus.getStatus());
            updateProgress(-1, syncResult, 0.0F, syncType);
            if (syncStatus.getStatus() != 313) {
              result = false;
            } else {
              result = true;
            }
          }
          else
          {
            result = true;
          }
        }
        catch (Exception e)
        {
          Logger.info("SyncThread", e);
          result = false;
        }
      }
      else
      {
        result = true;
      }
    }
    else
    {
      result = true;
    }
    if (result) {
      LoginReporter.reportSuccessCode(appContext, 9);
    }
    return result;
  }
  
  /**
   * Ensures the page folder exists and then uploads every document that needs sync. A query
   * failure with code 302 creates the folder, and every page is marked for re-upload if this
   * account has synced before; any other query failure returns false without uploading. Each retry
   * on TianshuUnknownException happens once.
   */
  private boolean uploadLocalImages2Server(SyncResult syncResult, int syncType)
  {
    boolean allUploaded = true;
    Logger.info("SyncThread", "uploadLocalImages2Server syncType " + syncType);
    boolean result;
    try
    {
      FolderInfo folderInfo;
      try
      {
        folderInfo = ApiClient.queryFolder("CamScanner_Page");
      }
      catch (TianshuUnknownException e)
      {
        Logger.info("SyncThread", e);
        folderInfo = ApiClient.queryFolder("CamScanner_Page");
      }
      // An empty page folder on the server means every page has to be uploaded again
      if ((folderInfo != null) && (folderInfo.getFileCount() <= 0)) {
        markPagesUnsynced();
      }
      result = true;
    }
    catch (TianshuException e)
    {
      Logger.info("SyncThread", e);
      ApiClient.logWarning("query folder:", e);
      int code = e.getCode();
      if ((code == -105) || (code == -102))
      {
        result = false;
      }
      else if (code != 302)
      {
        if (code == -304) {
          result = false;
        } else {
          result = false;
        }
      }
      else
      {
        try
        {
          try
          {
            ApiClient.createFolder("CamScanner_Page");
          }
          catch (TianshuUnknownException unknownException)
          {
            ApiClient.createFolder("CamScanner_Page");
          }
          if (isEverSync()) {
            markPagesUnsynced();
          }
          result = true;
        }
        catch (TianshuException createException)
        {
          Logger.info("SyncThread", e);
          ApiClient.logWarning("createFolder failed:", e);
          result = false;
        }
      }
    }
    // The upload share is 40 points split evenly. For example, 8 documents give a step of 5.0
    // each, while an empty list keeps step 1.0 and leaves syncFlag untouched. syncFlag later tells
    // saveRestorePoint that local data changed.
    if (result)
    {
      SyncUtil.getStorageInfo(appContext);
      ArrayList<Long> docIds = SyncUtil.getNeedSyncDocIds(appContext);
      if (docIds != null)
      {
        int size = docIds.size();
        float step = 1.0F;
        if (size > 0)
        {
          step = 40.0F / size;
          SyncUtil.syncFlag = true;
        }
        Iterator<Long> iterator = docIds.iterator();
        while (true)
        {
          if (!iterator.hasNext())
          {
            result = allUploaded;
            break;
          }
          Long docId = iterator.next();
          localProgress = globalProgress;
          com.pelrofen.tianshu.sync.SyncListener callback = createProgressCallback(syncResult, step, syncType);
          // Each document is marked with image state 2 before its upload. Afterwards it is marked
          // 0 when all its JPGs are complete and 1 otherwise, so an interrupted upload leaves the
          // document in state 2.
          SyncUtil.updateDocImages(appContext, docId.longValue(), 2);
          try
          {
            if ((!SyncUtil.uploadLocalImages(appContext, docId.longValue(), callback, false)) && (allUploaded)) {
              allUploaded = false;
            }
            if (SyncUtil.isDocImageJpgComplete(appContext, docId.longValue()))
            {
              SyncUtil.updateDocImages(appContext, docId.longValue(), 0);
              continue;
            }
            SyncUtil.updateDocImages(appContext, docId.longValue(), 1);
            Logger.info("SyncThread", "uploadLocalImages2Server isDocImageJpgComplete false " + docId);
          }
          catch (TianshuException e)
          {
            result = allUploaded;
            Logger.info("SyncThread", e);
            if (e.getCode() != 313) {
              result = false;
            }
            syncResult.setResultCode(e.getCode());
            break;
          }
        }
      }
    }
    if (result) {
      LoginReporter.reportSuccessCode(appContext, 9);
    }
    return result;
  }
  
  /**
   * True only when the account row has a positive doc or tag folder version; no account id or an
   * empty cursor gives false.
   */
  private boolean isEverSync()
  {
    boolean result = false;
    long accountId = SyncUtil.getAccountId(appContext);
    if (accountId > 0L)
    {
      Uri uri = ContentUris.withAppendedId(SyncAccountsColumns.contentUri, accountId);
      Cursor cursor = appContext.getContentResolver().query(uri, new String[] { "sync_doc_version", "sync_tag_version" }, null, null, null);
      if (cursor != null)
      {
        result = (cursor.moveToFirst()) && ((cursor.getLong(0) > 0L) || (cursor.getLong(1) > 0L));
        cursor.close();
      }
    }
    Logger.info("SyncThread", "isEverSync result=" + result);
    return result;
  }
  
  /**
   * Updates every row behind ImageProvider.imageUri, with no selection, so all images get both
   * sync states set to 1.
   */
  private void markPagesUnsynced()
  {
    ContentValues values = new ContentValues();
    values.put("sync_jpage_state", Integer.valueOf(1));
    values.put("sync_state", Integer.valueOf(1));
    appContext.getContentResolver().update(ImageProvider.imageUri, values, null, null);
  }
  
  /**
   * Same retry and status rules as syncTagFolder, but for the task at index 1 with a 5-point
   * weight. It needs at least two operations in the list.
   */
  private boolean syncDocFolder(SyncResult syncResult, SyncStatus status, int syncType)
  {
    Logger.info("SyncThread", "syncDocFolder");
    float startProgress = globalProgress;
    boolean result;
    if ((syncOperations != null) && (syncOperations.size() > 1))
    {
      SyncTask operation = syncOperations.get(1);
      operation.setListeners(taskListeners);
      Logger.debug("SyncThread", "sync doc operation  ");
      if (operation.enabled)
      {
        int repeatTimes = 0;
        try
        {
          SyncStatus syncStatus;
          do
          {
            globalProgress = startProgress;
            localProgress = startProgress;
            syncStatus = com.pelrofen.tianshu.sync.SyncTask.syncFolder(operation, createProgressCallback(syncResult, 5.0F, syncType), operation.count, operation.state);
            repeatTimes++;
            Logger.debug("SyncThread", "sync doc operation repeat =" + repeatTimes);
            operation.count = -1;
          } while ((syncStatus.getTimeout() == 0L) && (repeatTimes < 3));
          if (syncStatus.isFinished())
          {
            Logger.debug("SyncThread", "sync doc operation hasError ");
            syncResult.setResultCode(syncStatus.getStatus());
            updateProgress(-1, syncResult, 0.0F, syncType);
            if (syncStatus.getStatus() != 313) {
              result = false;
            } else {
              result = true;
            }
          }
          else
          {
            result = true;
          }
        }
        catch (Exception e)
        {
          Logger.info("SyncThread", e);
          result = false;
        }
      }
      else
      {
        result = true;
      }
    }
    else
    {
      result = true;
    }
    if (result) {
      LoginReporter.reportSuccessCode(appContext, 9);
    }
    return result;
  }
  
  /**
   * Sends one comma-separated "folder:version" list of enabled tasks. For example, enabled folders
   * A at version 3 and B at version 7 build ",A:3,B:7", and removing the first comma sends
   * "A:3,B:7". Each returned entry sets its task's revision and its pending count, which is adds
   * plus modifies.
   */
  private boolean queryServerSyncInfo(SyncResult syncResult, int syncType)
  {
    Logger.info("SyncThread", "queryServerSyncInfo");
    boolean result;
    try
    {
      StringBuilder builder = new StringBuilder();
      for (SyncTask operation : syncOperations) {
        if (operation.enabled) {
          builder.append("," + operation.folder + ":" + operation.getFolder().getVersion());
        }
      }
      Logger.debug("SyncThread", "queryUpdate what=" + builder.toString());
      Vector folderStates;
      try
      {
        folderStates = ApiClient.queryFolderUpdate(builder.toString().replaceFirst(",", ""));
      }
      catch (TianshuUnknownException e)
      {
        folderStates = ApiClient.queryFolderUpdate(builder.toString().replaceFirst(",", ""));
      }
      Logger.debug("SyncThread", "folderStates size=" + folderStates.size());
      if ((folderStates != null) && (folderStates.size() > 0))
      {
        for (FolderEntry folderEntry : (Vector<FolderEntry>)folderStates)
        {
          syncResult.addFolder(folderEntry);
          Logger.debug("SyncThread", "folderState name=" + folderEntry.getName());
          for (SyncTask operation : syncOperations) {
            if (folderEntry.getName().equals(operation.folder))
            {
              operation.count = folderEntry.getRevision();
              operation.state = (folderEntry.getAddCount() + folderEntry.getModifyCount());
              Logger.debug("SyncThread", "folderState name=" + folderEntry.getName() + " folderRevision=" + operation.count + " operation.updateFileNum=" + operation.state);
              break;
            }
          }
        }
        result = true;
      }
      else
      {
        for (SyncTask operation : syncOperations)
        {
          operation.count = -1;
          operation.state = 0;
          Logger.debug("SyncThread", "folderState name=" + operation.folder + " folderRevision=" + operation.count + " operation.updateFileNum=" + operation.state);
        }
        result = true;
      }
    }
    catch (TianshuException e)
    {
      Logger.info("SyncThread", e);
      if (e.getCode() == -400)
      {
        syncResult.setResultCode(-400);
        updateProgress(-1, syncResult, 0.0F, syncType);
        result = false;
      }
      else if (e.getCode() == -304)
      {
        syncResult.setResultCode(-304);
        updateProgress(-1, syncResult, 0.0F, syncType);
        result = false;
      }
      else
      {
        if (e.getCode() == 302) {
          for (SyncTask operation : syncOperations)
          {
            operation.count = -1;
            operation.state = 0;
            Logger.debug("SyncThread", "queryServerSyncInfo TianShuException folderState name=" + operation.folder + " folderRevision=" + operation.count + " operation.updateFileNum=" + operation.state);
          }
        }
        result = true;
      }
    }
    if (result) {
      LoginReporter.reportSuccessCode(appContext, 9);
    }
    return result;
  }
  
  /**
   * Spreads 40 points over the documents chosen by UI state, the same way as uploads. Each
   * document runs through SyncRunGuard.runOnce, which receives the task listeners.
   */
  private void downloadImagesByDocs(SyncResult syncResult, int syncType)
  {
    Logger.info("SyncThread", "downloadImagesByDocs");
    ArrayList<Long> docIds = SyncUtil.getDocIdsByUiState(appContext, true);
    if (docIds != null)
    {
      localProgress = globalProgress;
      int size = docIds.size();
      float step = size > 0 ? 40.0F / size : 1.0F;
      for (Long docId : docIds)
      {
        localProgress = globalProgress;
        com.pelrofen.tianshu.sync.SyncListener callback = createProgressCallback(syncResult, step, syncType);
        SyncRunGuard.getInstance().runOnce(appContext, docId.longValue(), callback, taskListeners);
      }
    }
  }
  
  /**
   * Pushes synced-state changes to the server with a 2-point weight, which brings progress from 52
   * toward 54.
   */
  private void deleteImagesInServer(SyncResult syncResult, int syncType)
  {
    Logger.info("SyncThread", "deleteImagesInServer");
    localProgress = globalProgress;
    com.pelrofen.tianshu.sync.SyncListener callback = createProgressCallback(syncResult, 2.0F, syncType);
    SyncUtil.uploadDocsSyncedState(appContext, callback);
  }
  
  /**
   * A normal finish saves the sync time and runs the account's post-sync work with a 1-point
   * callback. It then publishes 100 and, if the manager was not stopped, posts message 103. It
   * flags storage limit code 313 after that update, then starts the raw JPG upload unless one is
   * already running. A failed pass only runs the post-sync work with no callback.
   */
  private void doWorkAfterSync(SyncResult syncResult, boolean isNormal, int syncType)
  {
    Logger.info("SyncThread", "doWorkAfterSync isNormal=" + isNormal);
    if (isNormal)
    {
      userInfo.saveSyncTime(System.currentTimeMillis());
      localProgress = globalProgress;
      com.pelrofen.tianshu.sync.SyncListener callback = createProgressCallback(syncResult, 1.0F, syncType);
      userInfo.doWorkAfterSync(callback, taskListeners);
      updateProgress(-1, syncResult, 100.0F, syncType);
      if (instance != null) {
        syncHandler.sendEmptyMessage(103);
      } else {
        Logger.debug("SyncThread", "doWorkAfterSync log out or exit camscanner");
      }
      if (reachStorageLimit()) {
        syncResult.setResultCode(313);
      }
      Logger.info("SyncThread", " isSyncingRawJpg=" + isSyncingRawJpg);
      if (!isSyncingRawJpg) {
        uploadRawJpg2Server();
      }
    }
    else
    {
      userInfo.doWorkAfterSync(null, taskListeners);
    }
  }
  
  /**
   * Runs on its own thread so the sync looper is not blocked by the raw JPG upload.
   */
  private void uploadRawJpg2Server()
  {
    Logger.info("SyncThread", "uploadRawJpg2Server: " + isSyncingRawJpg);
    new Thread(new RawJpgSyncTask(this), "uploadRawJpgThread").start();
  }
  
  static SyncStatus syncFolder(SyncManager manager, int folder, int revision, int syncType)
  {
    return manager.syncFolder(folder, revision, syncType);
  }
  
  /**
   * Runs full passes until one ends without detecting local changes, with at most three repeats.
   * Login happens only until it first succeeds, because tokenReady survives later passes. Each
   * pass starts from progress 0 with a fresh SyncResult and walks the checkpoints 2, 42, 52, 54,
   * 59, 99 and 100. The method always returns null.
   */
  SyncStatus syncFolder(int folder, int revision, int syncType)
  {
    Logger.info("SyncThread", "sync folder=" + folder + " revision=" + revision + " syncType=" + syncType);
    int needRepeat = 1;
    int repeatTimes = 0;
    boolean tokenReady = false;
    while ((needRepeat != 0) && (repeatTimes < 3))
    {
      needRepeat = 0;
      globalProgress = 0.0F;
      SyncResult syncResult = new SyncResult();
      // A progress value of 1 reaches every listener as onProgress before any work starts.
      notifyOperationResult(1, syncResult, syncType);
      if (!tokenReady)
      {
        long startTime = System.currentTimeMillis();
        tokenReady = initSyncToken(syncResult, syncType, folder, revision);
        Logger.info("SyncThread", "initSyncToken consume " + String.format("%.2fs", Float.valueOf((System.currentTimeMillis() - startTime) / 1000.0F)));
      }
      if (tokenReady)
      {
        updateProgress(-1, syncResult, 2.0F, syncType);
        prepareOperations();
        long startTime = System.currentTimeMillis();
        boolean success = queryServerSyncInfo(syncResult, syncType);
        Logger.info("SyncThread", "queryServerSyncInfo consume " + String.format("%.2fs", Float.valueOf((System.currentTimeMillis() - startTime) / 1000.0F)));
        if (success)
        {
          // The local version read before uploading is compared after deletions are pushed. A
          // higher version means the user changed data during the pass.
          long oldLocalVersion = userInfo.getSyncLocalVersion();
          localVersion = oldLocalVersion;
          success = uploadLocalImages2Server(syncResult, syncType);
          Logger.debug("SyncThread", "uploadLocalImages2Server needRepeat=false repeatTimes=" + repeatTimes);
          updateProgress(-1, syncResult, 42.0F, syncType);
          Logger.info("SyncThread", "uploadLocalImages2Server sync globalProgress=" + globalProgress);
          if (success)
          {
            success = syncTagFolder(syncResult, null, syncType);
            updateProgress(-1, syncResult, 52.0F, syncType);
            Logger.info("SyncThread", "syncTagFolder sync globalProgress=" + globalProgress);
            if (success)
            {
              deleteImagesInServer(syncResult, syncType);
              updateProgress(-1, syncResult, 54.0F, syncType);
              Logger.info("SyncThread", "deleteImagesInServer sync globalProgress=" + globalProgress);
              long newLocalVersion = userInfo.getSyncLocalVersion();
              Logger.info("SyncThread", "sync oldLocalVersion=" + oldLocalVersion + " newLocalVersion=" + newLocalVersion);
              if (newLocalVersion <= oldLocalVersion)
              {
                // The doc folder result decides the follow-up steps, but local pruning and
                // downloads run whatever the doc sync result is.
                success = syncDocFolder(syncResult, null, syncType);
                updateProgress(-1, syncResult, 59.0F, syncType);
                Logger.info("SyncThread", "syncDocFolder sync globalProgress=" + globalProgress);
                deleteLocalPagesAndDocs();
                Logger.info("SyncThread", "deleteLocaPages sync globalProgress=" + globalProgress);
                downloadImagesByDocs(syncResult, syncType);
                updateProgress(-1, syncResult, 99.0F, syncType);
                Logger.info("SyncThread", "downloadImagesByDocs sync globalProgress=" + globalProgress);
                if (success)
                {
                  // Cleanup, restore points, the ok listener and message 105 all depend on the doc
                  // sync succeeding. A document with incomplete JPGs still turns the pass into a
                  // failure. Message 105 is posted only for manual syncs.
                  resetPendingSyncState();
                  updateSyncRestorePoints();
                  if (syncListener != null) {
                    syncListener.onSyncOk();
                  }
                  if (!SyncUtil.isAllDocsJpgComplete(appContext)) {
                    success = false;
                  }
                  if ((syncType == 1) && (success)) {
                    syncHandler.sendEmptyMessage(105);
                  }
                }
              }
              else
              {
                // Local data changed while syncing, run the whole sync again
                needRepeat = 1;
                success = false;
                Logger.debug("SyncThread", "local data changed");
              }
            }
            else
            {
              Logger.debug("SyncThread", "syncTagFolder failed ");
              syncResult.setResultCode(-303);
              updateProgress(-1, syncResult, 0.0F, syncType);
            }
          }
          else
          {
            Logger.debug("SyncThread", "uploadLocalImages2Server failed ");
            syncResult.setResultCode(-303);
            updateProgress(-1, syncResult, 0.0F, syncType);
          }
        }
        else
        {
          Logger.debug("SyncThread", "queryServerSyncInfo failed");
          syncResult.setResultCode(-303);
          updateProgress(-1, syncResult, 0.0F, syncType);
        }
        // Runs once per pass that logged in, with success false for every failed step or a repeat,
        // so the post-sync work always follows a sync attempt.
        doWorkAfterSync(syncResult, success, syncType);
        Logger.info("SyncThread", "finish sync globalProgress=" + globalProgress);
      }
      else
      {
        Logger.debug("SyncThread", "initSyncToken failed");
      }
      if (needRepeat != 0) {
        repeatTimes++;
      }
    }
    return null;
  }
  
  /**
   * Only page rows whose sync_state is 6 are returned to 0; rows in other states keep their value.
   */
  private void resetPendingSyncState()
  {
    ContentValues values = new ContentValues();
    values.put("sync_state", Integer.valueOf(0));
    appContext.getContentResolver().update(ImageProvider.pageUri, values, "sync_state = 6", null);
  }
  
  /**
   * Called before each server query so each task refreshes its enabled flag, which later decides
   * whether it is queried and synced.
   */
  private void prepareOperations()
  {
    if (syncOperations != null) {
      for (SyncTask operation : syncOperations) {
        operation.isEnabled();
      }
    }
  }
  
  /**
   * Runs only when everything is synced. A new restore point may be saved, then each stored point
   * for this account is sent as JSON. Ids are matched by position in the two parallel lists, and
   * only the points that were sent are deleted. Points that failed stay stored for the next
   * successful sync.
   */
  private void updateSyncRestorePoints()
  {
    boolean syncComplete = isAllSynced();
    Logger.info("SyncThread", "updateSyncRestorePoints syncComplete=" + syncComplete + " local data change=" + SyncUtil.syncFlag);
    if (syncComplete)
    {
      saveRestorePoint();
      ArrayList<Long> restorePointIds = new ArrayList<Long>();
      ArrayList<String> restorePoints = queryRestorePoints(restorePointIds);
      ArrayList<Long> uploadedIds = new ArrayList<Long>();
      if (restorePoints != null)
      {
        int index = 0;
        for (String json : restorePoints)
        {
          if (uploadRestorePoint(json)) {
            uploadedIds.add(restorePointIds.get(index));
          }
          index++;
        }
        deleteRestorePoints(uploadedIds);
      }
    }
  }
  
  private boolean isAllSynced()
  {
    return (isPageTableSynced()) && (isDocTableSynced()) && (isPageFolderSynced());
  }
  
  /**
   * Acts only when uploads set syncFlag, and clears it afterwards. The page version is the highest
   * sync_version among images. A row is inserted only when the page, doc and tag versions are all
   * positive; for example, page 12, doc 4 and tag 0 inserts nothing.
   */
  private void saveRestorePoint()
  {
    long docVersion = 0L;
    if (SyncUtil.syncFlag)
    {
      ContentResolver resolver = appContext.getContentResolver();
      Cursor cursor = resolver.query(ImageProvider.contentUri, new String[] { "sync_version" }, null, null, "sync_version DESC");
      long pageVersion;
      if (cursor != null)
      {
        pageVersion = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        cursor.close();
      }
      else
      {
        pageVersion = 0L;
      }
      long tagVersion;
      if (pageVersion > 0L)
      {
        long accountId = SyncUtil.getAccountId(appContext);
        Cursor accountCursor;
        if ((accountId > 0L) && ((accountCursor = resolver.query(ContentUris.withAppendedId(SyncAccountsColumns.contentUri, accountId), new String[] { "sync_doc_version", "sync_tag_version" }, null, null, null)) != null))
        {
          if (accountCursor.moveToFirst())
          {
            docVersion = accountCursor.getLong(0);
            tagVersion = accountCursor.getLong(1);
          }
          else
          {
            docVersion = 0L;
            tagVersion = 0L;
          }
          accountCursor.close();
        }
        else
        {
          docVersion = 0L;
          tagVersion = 0L;
        }
        if ((docVersion > 0L) && (tagVersion > 0L))
        {
          ContentValues values = new ContentValues();
          values.put("doc_version", Long.valueOf(docVersion));
          values.put("tag_version", Long.valueOf(tagVersion));
          values.put("page_version", Long.valueOf(pageVersion));
          values.put("sync_account_id", Long.valueOf(accountId));
          values.put("sync_time", Long.valueOf(System.currentTimeMillis()));
          resolver.insert(SyncRestoreColumns.contentUri, values);
        }
      }
      else
      {
        tagVersion = 0L;
      }
      Logger.info("SyncThread", "saveRestorePoint pageFolderVersion=" + pageVersion + " docFolderVersion=" + docVersion + " tagFolderVersion=" + tagVersion);
      SyncUtil.syncFlag = false;
    }
  }
  
  /**
   * The JSON is passed to SyncUtil.unbindAccount, and a true result both reports code 9 and allows
   * the local point to be deleted.
   */
  private boolean uploadRestorePoint(String json)
  {
    boolean result = SyncUtil.unbindAccount(json);
    Logger.info("SyncThread", "uploadRestorePoint result=" + result + " json=" + json);
    if (result) {
      LoginReporter.reportSuccessCode(appContext, 9);
    }
    return result;
  }
  
  /**
   * Returns null when the query fails. The stored millisecond time is divided by 1000 before it is
   * put in the JSON; for example, 1500000 ms becomes 1500.
   */
  private ArrayList<String> queryRestorePoints(ArrayList<Long> restorePointIds)
  {
    ArrayList<String> restorePoints = null;
    long accountId = SyncUtil.getAccountId(appContext);
    Cursor cursor = appContext.getContentResolver().query(SyncRestoreColumns.contentUri, new String[] { "doc_version", "tag_version", "page_version", "sync_time", "_id" }, "sync_account_id = " + accountId, null, null);
    if (cursor != null)
    {
      restorePoints = new ArrayList<String>();
      while (cursor.moveToNext())
      {
        RestorePoint restorePoint = new RestorePoint();
        restorePoint.setCamScannerDoc(cursor.getLong(0));
        restorePoint.setCamScannerTag(cursor.getLong(1));
        restorePoint.setCamScannerPage(cursor.getLong(2));
        restorePoint.setTime(cursor.getLong(3) / 1000L);
        restorePoints.add(restorePoint.toJson());
        restorePointIds.add(Long.valueOf(cursor.getLong(4)));
      }
      cursor.close();
    }
    return restorePoints;
  }
  
  /**
   * Deletes all given rows in one provider batch. A failure is logged and the rows remain.
   */
  private void deleteRestorePoints(ArrayList<Long> restorePointIds)
  {
    if (restorePointIds != null)
    {
      ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
      for (Long id : restorePointIds) {
        operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(SyncRestoreColumns.contentUri, id.longValue())).build());
      }
      if (operations.size() > 0) {
        try
        {
          appContext.getContentResolver().applyBatch(ProviderAuthority.authority, operations);
        }
        catch (RemoteException e)
        {
          Logger.info("SyncThread", e);
        }
        catch (OperationApplicationException e)
        {
          Logger.info("SyncThread", e);
        }
      }
    }
  }
  
  /**
   * True when no row behind TagsColumns.syncUri has a nonzero sync_state. A null cursor also
   * counts as synced.
   */
  private boolean isPageTableSynced()
  {
    Cursor cursor = appContext.getContentResolver().query(TagsColumns.syncUri, new String[] { "_id" }, "sync_state != 0", null, null);
    boolean result;
    if (cursor != null)
    {
      result = cursor.getCount() <= 0;
      cursor.close();
    }
    else
    {
      result = true;
    }
    return result;
  }
  
  /**
   * Rows in state 5 are ignored, so documents waiting for local removal do not block the synced
   * check.
   */
  private boolean isDocTableSynced()
  {
    Cursor cursor = appContext.getContentResolver().query(DocUris.docUri, new String[] { "_id" }, "sync_state != 0 AND sync_state != 5", null, null);
    boolean result;
    if (cursor != null)
    {
      result = cursor.getCount() <= 0;
      cursor.close();
    }
    else
    {
      result = true;
    }
    return result;
  }
  
  /**
   * A page counts as pending only when both of its states are nonzero and neither is 5.
   */
  private boolean isPageFolderSynced()
  {
    Cursor cursor = appContext.getContentResolver().query(ImageProvider.pageUri, new String[] { "_id" }, "sync_state != 0 AND sync_jpage_state != 0 AND sync_state != 5 AND sync_jpage_state != 5", null, null);
    boolean result;
    if (cursor != null)
    {
      result = cursor.getCount() <= 0;
      cursor.close();
    }
    else
    {
      result = true;
    }
    return result;
  }
  
  /**
   * Removes pages with both states at 5: their five files first, then the rows. Each of their
   * documents in state 5 is removed once none of its pages remain outside state 5.
   */
  private void deleteLocalPagesAndDocs()
  {
    ContentResolver resolver = appContext.getContentResolver();
    // Selects pages whose image and JPG states are both 5, and reads their five file paths and
    // their document id.
    Cursor cursor = resolver.query(ImageProvider.pageUri, new String[] { "_data", "raw_data", "ocr_border", "image_backup", "thumb_data", "document_id" }, "sync_state = 5 AND sync_jpage_state = 5", null, null);
    if (cursor != null)
    {
      if (cursor.moveToFirst())
      {
        HashSet<Long> docIds = new HashSet<Long>();
        do
        {
          FileUtil.deleteFile(cursor.getString(0));
          FileUtil.deleteFile(cursor.getString(1));
          FileUtil.deleteFile(cursor.getString(2));
          FileUtil.deleteFile(cursor.getString(3));
          FileUtil.deleteFile(cursor.getString(4));
          docIds.add(cursor.getLong(5));
        } while (cursor.moveToNext());
        // Documents are checked while their deleted pages still exist. The page query excludes
        // pages in state 5, so only other pages keep a document.
        for (long docId : docIds)
        {
          if ((docId != 0L) && (docId > 0L))
          {
            Uri docUri = ContentUris.withAppendedId(DocUris.docUri, docId);
            Cursor docCursor = resolver.query(docUri, new String[] { "sync_state" }, null, null, null);
            if (docCursor != null)
            {
              if ((docCursor.moveToFirst()) && (docCursor.getInt(0) == 5))
              {
                Cursor pageCursor = resolver.query(ImageProvider.pageUri, new String[] { "_id" }, "document_id = " + docId + " AND sync_state != 5 AND sync_jpage_state != 5", null, null);
                boolean noPagesLeft;
                if (pageCursor != null)
                {
                  noPagesLeft = pageCursor.getCount() <= 0;
                  pageCursor.close();
                }
                else
                {
                  noPagesLeft = true;
                }
                if (noPagesLeft) {
                  Logger.info("SyncThread", "deleteLocalPagesAndDocs doc delete =" + resolver.delete(docUri, null, null));
                }
              }
              docCursor.close();
            }
          }
        }
      }
      cursor.close();
    }
    // Page rows are deleted last, after their files, and this delete runs even when the query
    // cursor was null.
    Logger.info("SyncThread", "deleteLocalPagesAndDocs count=" + resolver.delete(ImageProvider.pageUri, "sync_state = 5 AND sync_jpage_state = 5", null));
  }
  
  /**
   * Returns the second storage entry minus the first, or 0 when the info is missing or does not
   * have exactly two entries.
   */
  private long getAvailableStorage()
  {
    long storage = 0L;
    long[] storageInfo = SyncUtil.getStorageInfo(appContext);
    if ((storageInfo != null) && (storageInfo.length == 2)) {
      storage = storageInfo[1] - storageInfo[0];
    }
    Logger.info("SyncThread", "getAvailableStorage storage=" + storage);
    return storage;
  }
  
  /**
   * Counts images whose sync_state is 1 or 3 and sums their file sizes. It returns {count, bytes},
   * or null when there are none or the query fails.
   */
  private long[] getAllImageSize()
  {
    long[] imageSize = null;
    long startTime = System.currentTimeMillis();
    Cursor cursor = appContext.getContentResolver().query(ImageProvider.contentUri, new String[] { "_data" }, "sync_state = 1 OR sync_state = 3", null, null);
    if (cursor != null)
    {
      int count = cursor.getCount();
      if (count > 0)
      {
        imageSize = new long[] { count, 0L };
        while (cursor.moveToNext()) {
          imageSize[1] += FileUtil.getFileSize(cursor.getString(0));
        }
        Logger.info("SyncThread", "getAllImageSize image number=" + imageSize[0] + " size=" + imageSize[1] + " consume time is " + (System.currentTimeMillis() - startTime));
      }
      cursor.close();
    }
    return imageSize;
  }
  
  /**
   * Requires 5120 spare units per pending image after subtracting their total size. For example,
   * 10 images give a reserve of 51200, so 1,000,000 available minus 900,000 image bytes leaves
   * 100,000, which is not over the limit. With no pending images the result is false.
   */
  private boolean reachStorageLimit()
  {
    boolean result = true;
    long availableStorage = getAvailableStorage();
    long[] imageSize = getAllImageSize();
    if ((imageSize != null) && (imageSize.length == 2))
    {
      long reserved = 5120L * imageSize[0];
      if (availableStorage - imageSize[1] >= reserved) {
        result = false;
      }
    }
    else
    {
      result = false;
    }
    Logger.info("SyncThread", "reachStorageLimit result=" + result);
    return result;
  }
}
