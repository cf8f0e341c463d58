package com.pelrofen.camscanner;

import android.view.View;
import android.widget.PopupWindow;

class ImageScannerDismissListener implements PopupWindow.OnDismissListener {
    final ImageScannerActivity activity;

    ImageScannerDismissListener(ImageScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.bottomBar.setVisibility(View.VISIBLE);
        activity.hideActionBar(false);
    }
}
