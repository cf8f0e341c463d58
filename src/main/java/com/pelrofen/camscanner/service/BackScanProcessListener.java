/*
 * Adapts ScannerEngine progress callbacks to BackScanService. setItem must be called before
 * processing starts, so that onProcess can report the current item's size together with the
 * service's task count.
 */
package com.pelrofen.camscanner.service;

import com.pelrofen.scanner.ScannerEngine;

class BackScanProcessListener implements ScannerEngine.ScannerProcessListener {
    /**
     * service that uses this progress listener
     */
    final BackScanService service;

    /**
     * current backscan item processed
     */
    BackScanItem item;

    BackScanProcessListener(BackScanService service) {
        this.service = service;
    }

    public void setItem(BackScanItem item) {
        this.item = item;
    }

    @Override
    public boolean onProcess(int current, int progress) {
        // The service's boolean result is passed back to the engine unchanged; the current
        // argument is not used.
        if (!service.onScanProgress(item.size, progress, service.tasks.size())) {
            return false;
        }
        return true;
    }
}
