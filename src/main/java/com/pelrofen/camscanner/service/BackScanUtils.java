/*
 * Client-side facade for BackScanService. bind starts the service and then binds it through a
 * BackScanServiceConnection wrapper, which is stored per Context so that unbind can find it. When
 * the last Context unbinds, the static service field is cleared. Each command checks that field
 * first, so while it is null the calls are skipped and return false or -1. RemoteExceptions are
 * printed, not rethrown.
 */
package com.pelrofen.camscanner.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.dbupgrade.DbUpgradeUtil;

import java.util.HashMap;

/**
 * 
 * The utilities to use BackScanService from a UI Client
 * 
 */

public class BackScanUtils {
    static String TAG = "BackScanUtils";
    
    /**
     * Shared by all callers; unbind sets it to null once no connections remain.
     */
    public static IBackScanService service = null;

    /**
     * Keyed by Context, so binding the same Context twice replaces the earlier wrapper, and only
     * the newer one is unbound.
     */
    private static HashMap<Context, BackScanServiceConnection> connections = new HashMap<Context, BackScanServiceConnection>();

    /**
     * flag of the user exiting application
     */
    private static boolean exiting = false;

    /**
     * bindservice with BackScanService
     */
    public static boolean bind(Context context, ServiceConnection conn) {
        // start backscan service
        context.startService(new Intent(context, BackScanService.class));

        BackScanServiceConnection conn1 = new BackScanServiceConnection(conn);
        connections.put(context, conn1);
        // Flags 0 leave out BIND_AUTO_CREATE, so the startService call above is what creates the
        // service. It also keeps the service running after the unbind.
        return context.bindService(new Intent().setClass(context,
                BackScanService.class), conn1, 0);
    }

    public static void unbind(Context context) {
        // Removing the entry first means a repeated unbind for the same Context only logs and does
        // not call unbindService twice.
        ServiceConnection conn = connections.remove(context);
        if (conn == null) {
            Logger.info(TAG, "Trying to unbind for unknown Context");
        } else {
            context.unbindService(conn);
            if (connections.isEmpty()) {
                Logger.info(TAG, "connection is empty");
                service = null;
            }
        }
    }

    /**
     * register a progress listener to BackScanService
     */
    public static void registerListener(ScanProgressCallback prompt_listener) {
        try {
            if (service != null) {
                service.registerListener(prompt_listener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * unregister a progress listener to BackScanService
     */
    public static void unregisterListener(ScanProgressCallback prompt_listener) {
        try {
            if (service != null) {
                service.unregisterListener(prompt_listener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * add an backscan task to the queue
     */
    public static boolean addTask(long oid, String title, String path,
            boolean isUserSelect, int page_size) {
        try {
            if (service != null) {
                // Returns true only when the call reached the service without a RemoteException.
                service.addTask(oid, title, path, isUserSelect, page_size);
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static int getTaskCount() {
        try {
            if (service != null) {
                return service.getTaskCount();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * pause scanning
     */
    public static void pauseScan() {
        try {
            if (service != null) {
                service.pauseScan();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * resume scanning
     */
    public static void resumeScan() {
        try {
            if (service != null) {
                service.resumeScan();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * cancel scanning
     */
    public static void cancelScan() {
        try {
            if (service != null) {
                service.cancelScan();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public static boolean isBusy() {
        Logger.debug(TAG, Thread.currentThread().toString() + " deliver instructions--exit");
        try {
            if (service != null) {
                return service.isBusy();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returns false both when unbound and on a remote failure, so callers cannot tell "idle"
        // apart from "no service".
        return false;
    }

    /**
     * ClockThread reads this flag; while it is true, the clock keeps polling instead of releasing
     * the service's wait.
     */
    public static void setExiting(boolean exiting) {
        BackScanUtils.exiting = exiting;
    }

    public static boolean isExiting() {
        return BackScanUtils.exiting;
    }
    
    /**
     * renew backscan service
     */
    public static void renew(Context context) {
        // Returns early when there is no storage or the upgrade check reports true, and leaves
        // backScanPending set, so a later renew can still bind.
        if (!Logger.hasStorage() || DbUpgradeUtil.isUpgrade2CS2_0(context)) {
            Logger.debug(TAG, "renewBackScan hasStorage = false");
            return;
        } else if (ScannerApplication.backScanPending) {
            // Cleared before binding, so each pending request leads to at most one bind.
            ScannerApplication.backScanPending = false;
    
            bindScanService(context);
        }
    }

    /**
     * bind backscan service and init
     */
    public static void bindScanService(Context cxt) {
        // Binds with the application context, so the stored connection is keyed by that context
        // and must be unbound with it, not with cxt.
        bind(cxt.getApplicationContext(), new BackScanInitConnection(cxt));
    }
}
