package com.pelrofen.camscanner;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelrofen.camscanner.service.BackScanUtils;
import com.pelrofen.settings.Logger;

class CaptureServiceConnection implements ServiceConnection {
    final CaptureActivity activity;
    private final String imagePath;
    private final long docId;

    CaptureServiceConnection(CaptureActivity activity, long docId, String imagePath) {
        this.activity = activity;
        this.docId = docId;
        this.imagePath = imagePath;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.d(activity.logTag, "onServiceDisconnected");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.d(activity.logTag, "onServiceConnected");
        BackScanUtils.addTask(docId, activity.scanName, imagePath, activity.autoTrim, activity.enhanceMode);
        BackScanUtils.unbind(activity.getApplicationContext());
    }
}
