package com.pelrofen.camscanner;

import android.text.TextUtils;

import com.pelrofen.nativelib.QREngine;
import com.pelrofen.settings.Logger;

class QrDecodeTask implements Runnable {
    final CaptureActivity activity;
    private final String path;

    QrDecodeTask(CaptureActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        String qrText = QREngine.decodeFile(path);
        Logger.log(activity.logTag, "decodeQRCodeFromRawData success qrText = " + qrText);
        String qrSerialNum = activity.extractCode(qrText, "1DARENNACSMAC");
        if (TextUtils.isEmpty(qrSerialNum))
            qrSerialNum = activity.extractByPrefix(qrText, "IS-Promo-");
        Logger.log(activity.logTag, "qrSerialNum = " + qrSerialNum);
        if (!TextUtils.isEmpty(qrSerialNum))
            activity.handleSerial(qrSerialNum);
    }
}
