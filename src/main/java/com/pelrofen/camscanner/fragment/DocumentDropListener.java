/*
 * Reacts to a progress control. When its range changes, it runs the owning fragment's drop
 * handling, logs how many milliseconds that took, and, while ImageLimits.forceCompress is set,
 * shows the position editor and its companion view. A step change hides those same two views under
 * the same flag.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;

import com.pelrofen.camscanner.util.ImageLimits;
import com.pelrofen.settings.Logger;

class DocumentDropListener implements com.pelrofen.view.ProgressCallback {
    final DocumentFragment owner;

    DocumentDropListener(DocumentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRangeChanged(int min, int max) {
        // Wall-clock timing around handleDrop: a start of 1000 and an end of 1042 log "doDrop
        // consume 42".
        long start = System.currentTimeMillis();
        DocumentFragment.handleDrop(owner, min, max);
        long end = System.currentTimeMillis();
        Logger.d("DocumentFragment", "doDrop consume " + (end - start));
        if (ImageLimits.forceCompress) {
            owner.dragPositionEdit.setVisibility(View.VISIBLE);
            // Selecting all of the editor's text lets the next typed input replace it.
            owner.dragPositionEdit.selectAll();
            owner.dragPositionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStepChanged(int step) {
        if (ImageLimits.forceCompress) {
            owner.dragPositionEdit.setVisibility(View.GONE);
            owner.dragPositionView.setVisibility(View.GONE);
        }
    }
}
