/*
 * Handles a pick in the preview-size list by dismissing the size popup if it is showing, then
 * recording the position and applying that size as the preview size and as the basis for zoom
 * settings.
 */
package com.pelrofen.camscanner;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

class PreviewSizeClickListener implements AdapterView.OnItemClickListener {
    final CaptureActivity activity;
    
    PreviewSizeClickListener(CaptureActivity captureActivity) {
        activity = captureActivity;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if (activity.sizePopup != null && activity.sizePopup.isShowing())
            activity.sizePopup.dismiss();
        activity.selectedPreviewIndex = i;
        // Reads the size back from the list's own adapter at the clicked position, so that adapter
        // must hold Camera.Size items or the cast fails.
        android.hardware.Camera.Size size = (android.hardware.Camera.Size)((BaseAdapter)activity.sizeListView.getAdapter()).getItem(i);
        activity.setPreviewSize(size);
        // Zoom settings are applied after the preview size, using the same size.
        activity.applyZoomSettings(size);
    }
}
