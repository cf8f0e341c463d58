/*
 * Hands the list of paths to one media scan per start request and stops that request once every
 * path has been reported back.
 */
package com.pelrofen.camscanner.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;

import com.pelrofen.settings.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands saved image files (extra "ImageRegisterService.multifilepaths") to the media scanner, so
 * that the gallery shows them, and stops once all are scanned.
 */
public class ImageRegisterService extends Service {
    private static final String TAG = "ImageRegisterService";
    static final String EXTRA_PATHS = "ImageRegisterService.multifilepaths";

    /**
     * Works from any context; an empty or missing array makes the service stop again at once.
     */
    public static void registerFiles(Context context, String[] paths) {
        context.startService(new Intent(context, ImageRegisterService.class).putExtra(EXTRA_PATHS, paths));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String[] paths = intent == null ? null : intent.getStringArrayExtra(EXTRA_PATHS);
        if (paths == null || paths.length == 0) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The scanner reports each path back on its own thread, so an atomic counter decides when
        // the last one is done. With three paths it goes 3, 2, 1, 0, and only the call that
        // reaches 0 stops. stopSelf(startId) ends the service only if no later request has arrived
        // since.
        final AtomicInteger left = new AtomicInteger(paths.length);
        MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Logger.debug(TAG, "registered " + path + " as " + uri);
                if (left.decrementAndGet() == 0) {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
