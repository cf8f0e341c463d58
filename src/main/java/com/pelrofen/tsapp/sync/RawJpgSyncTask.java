/*
 * Uploads locally stored raw images in one pass, but only when Wi-Fi is connected and the raw
 * image sync setting is on; otherwise it just logs the setting. While uploading, it keeps the
 * manager's isSyncingRawJpg flag set. A TianshuException from the checks or the upload is logged
 * rather than rethrown.
 */
package com.pelrofen.tsapp.sync;

import com.pelrofen.settings.Logger;
import com.pelrofen.tianshu.error.TianshuException;

class RawJpgSyncTask implements Runnable {
    
    final SyncManager owner;
    
    RawJpgSyncTask(SyncManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        try {
            // RAW JPG 同步
            if (SyncUtil.isWifiConnected(SyncManager.appContext)
                    && SyncUtil.isRawImageSyncOn(SyncManager.appContext)) {
                owner.isSyncingRawJpg = true;
                try {
                    SyncUtil.uploadLocalRawImages(SyncManager.appContext, null);
                } finally {
                    owner.isSyncingRawJpg = false;
                }
            } else {
                Logger.info("SyncThread",
                    "isOpenRawJpgSync : " + SyncUtil.isRawImageSyncOn(SyncManager.appContext));
            }
        } catch (TianshuException e) {
            Logger.log("SyncThread", e);
        }
    }
    
}
