/*
 * Binder stub that forwards each IBackScanService call to a BackScanService held only through a
 * WeakReference, so the binder does not keep the service alive. Each method checks the reference
 * first. After the service has been collected, commands do nothing, and queries return fallbacks:
 * -1 for getTaskCount, false for isBusy and isExiting. Listener registration goes into the
 * service's callbacks list.
 */
package com.pelrofen.camscanner.service;

import java.lang.ref.WeakReference;

class BackScanBinder extends BackScanServiceStub {
    WeakReference<BackScanService> serviceRef;

    public BackScanBinder(BackScanService service) {
        this.serviceRef = new WeakReference<BackScanService>(service);
    }

    @Override
    public void registerListener(ScanProgressCallback t_spc) {
        if(serviceRef.get() != null) {
            this.serviceRef.get().callbacks.register(t_spc);
        }
    }

    @Override
    public void unregisterListener(ScanProgressCallback t_spc) {
        if(serviceRef.get() != null) {
            this.serviceRef.get().callbacks.unregister(t_spc);
        }
    }

    /**
     * Arguments pass through by position in the interface's order (oid, title, path, isUserSelect,
     * page size), whatever the local parameter names say.
     */
    @Override
    public void addTask(long t_oid, String t_path, String t_type,
            boolean sucess, int t_num) {
        if(serviceRef.get() != null) {
            this.serviceRef.get().addTask(t_oid, t_path, t_type, sucess, t_num);
        }
    }

    @Override
    public int getTaskCount() {
        if(serviceRef.get() != null) {
            return serviceRef.get().getTaskCount();
        } else {
            // -1 means no service, which is distinct from an empty queue's 0;
            // BackScanUtils.getTaskCount uses the same value.
            return -1;
        }
    }

    @Override
    public void cancelTask(long t_oid) {
        if(serviceRef.get() != null) {
            serviceRef.get().cancelTask(t_oid);
        }
    }

    @Override
    public void pauseScan() {
        if(serviceRef.get() != null) {
            serviceRef.get().pauseScan();
        }
    }

    @Override
    public void resumeScan() {
        if(serviceRef.get() != null) {
            serviceRef.get().resumeScan();
        }
    }

    @Override
    public void cancelScan() {
        if(serviceRef.get() != null) {
            serviceRef.get().cancelScan();
        }
    }

    @Override
    public boolean isBusy() {
        if(serviceRef.get() != null) {
            return serviceRef.get().isBusy();
        } else {
            return false;
        }
    }
    
    @Override
    public boolean isExiting() {
        if(serviceRef.get() != null) {
            return serviceRef.get().isExiting();
        } else {
            return false;
        }
    }
}
