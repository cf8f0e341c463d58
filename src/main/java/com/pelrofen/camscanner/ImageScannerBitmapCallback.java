package com.pelrofen.camscanner;

import android.graphics.Bitmap;

import com.pelrofen.view.BitmapCallback;

class ImageScannerBitmapCallback implements BitmapCallback {
    final ImageScannerActivity activity;

    ImageScannerBitmapCallback(ImageScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapReady(Bitmap bm) {
        bm.recycle();
    }
}
