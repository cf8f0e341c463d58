/*
 * Gives the sync engine account credentials, settings and storage checks for one context, mostly
 * by forwarding to SyncUtil, DialogHelper and Logger. Each saved sync time goes both to
 * preferences and to the account row. After a sync it downloads pending images.
 */
package com.pelrofen.tsapp.sync;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.provider.SyncAccountsColumns;
import com.pelrofen.settings.Logger;
import com.pelrofen.tianshu.sync.SyncListener;
import com.pelrofen.tsapp.AccountCallback;
import com.pelrofen.tsapp.SyncProgressListener;

import java.util.ArrayList;

class SyncAccountCallback implements AccountCallback {

    private final Context context;

    SyncAccountCallback(Context context) {
        this.context = context;
    }

    @Override
    public void saveSyncTime(long time) {
        // last_sync_time is written first and regardless of the account, so it is kept even when
        // no account id is found and the provider update below is skipped.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_sync_time", time).commit();
        long id = SyncUtil.getAccountId(context);
        if (id > 0) {
            Uri accountUri = ContentUris.withAppendedId(SyncAccountsColumns.contentUri, id);
            ContentValues cv = new ContentValues();
            cv.put("sync_time", time);
            context.getContentResolver().update(accountUri, cv, null, null);
        }
        Logger.debug("SyncUtil", "updateAccountSyncTime id=" + id + " time=" + time);
    }

    @Override
    public void notifyReLogin() {
        SyncUtil.notifyReLogin(context);
    }

    @Override
    public boolean isSyncOnWifiOnly() {
        // True only when the stored network option equals the set_sync_wifi string resource
        // exactly.
        return DialogHelper.getSyncNetworkOption(context).equals(context.getString(R.string.set_sync_wifi));
    }

    @Override
    public boolean isSyncAllowed() {
        // Short-circuits, so the sync state check runs only when the sync option is on.
        return DialogHelper.isSyncOptionOn(context) && DialogHelper.isSyncStateOk(context);
    }

    @Override
    public boolean isNetworkUnavailable() {
        // Inverts Logger.isNetworkAvailable, so true means there is no network.
        return !Logger.isNetworkAvailable(context);
    }

    @Override
    public String getClientId() {
        return SyncUtil.getClientId(context);
    }

    @Override
    public String getAppIdWithEdition() {
        return SyncUtil.getAppIdWithEdition(context);
    }

    @Override
    public String getAccountType() {
        return SyncUtil.getAccountType(context);
    }

    @Override
    public String getAccountSnsToken() {
        return SyncUtil.getAccountSnsToken(context);
    }

    @Override
    public String getPassword() {
        return SyncUtil.getPassword(context);
    }

    @Override
    public String getAccount() {
        return SyncUtil.getAccount(context);
    }

    @Override
    public void doWorkAfterSync(SyncListener listener, ArrayList<SyncProgressListener> listeners) {
        Logger.debug("SyncUtil", "doWorkAfterSync");
        // Hands the engine's listener and the list of progress listeners to
        // SyncUtil.downloadPendingImages unchanged.
        SyncUtil.downloadPendingImages(context, listener, listeners);
    }

    @Override
    public long getSyncLocalVersion() {
        return SyncUtil.getSyncLocalVersion(context);
    }

    @Override
    public boolean hasEnoughSpace() {
        // The same 1 MB floor as Logger.updateStorageState.
        return !Logger.isSpaceNotEnough(1024 * 1024);
    }

    @Override
    public void turnOffSync() {
        // Turns sync off by storing false under KEY_SYNC. Because commit writes synchronously, the
        // value is stored before this method returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("KEY_SYNC", false).commit();
    }
}
