/*
 * Once the service is bound, every waiting page is read in _id order, so the tasks queue again in
 * the order the pages were made, and then the binding ends.
 */
package com.pelrofen.camscanner.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.pelrofen.camscanner.provider.ImageProvider;

/**
 * The connection of BackScanUtils.renew: the pages that a stopped service left unprocessed
 * (status 1) are queued again, with the auto-trim setting, and the connection is let go.
 */
class BackScanInitConnection implements ServiceConnection {
    private final Context context;

    BackScanInitConnection(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Read once for the whole pass, so every re-queued page gets the same auto-trim value; it
        // is true when the setting was never saved.
        boolean autoTrim = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setting_auto_trim", true);
        Cursor cursor = context.getContentResolver().query(ImageProvider.contentUri,
                new String[] {"document_id", "sync_image_id", "raw_data", "enhance_mode"}, "status = 1", null, "_id ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The indexes follow the projection: document id, sync id (the task's name), raw
                // image path, enhance mode.
                BackScanUtils.addTask(cursor.getLong(0), cursor.getString(1), cursor.getString(2), autoTrim, cursor.getInt(3));
            }
            cursor.close();
        }
        // This is reached even when the query gives no cursor, so the binding ends either way.
        BackScanUtils.unbind(context.getApplicationContext());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
