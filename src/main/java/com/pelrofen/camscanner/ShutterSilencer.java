/*
 * Camera shutter callback whose onShutter takes no action when the camera reports the shutter
 * moment.
 */
package com.pelrofen.camscanner;

import android.hardware.Camera;

class ShutterSilencer implements Camera.ShutterCallback {
    final CaptureActivity activity;
    
    ShutterSilencer(CaptureActivity captureActivity) {
        activity = captureActivity;
    }

    @Override
    public void onShutter() { }
}
