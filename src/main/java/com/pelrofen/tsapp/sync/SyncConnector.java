/*
 * Keeps at most one SyncService binding per Context and connects the caller's listener to the
 * service. bind creates a SyncServiceConnection for the listener, stores it under the Context and
 * binds; that connection's onServiceConnected later sets the shared static service and registers
 * the listener. Replacing or unbinding a Context's connection removes its listeners from the
 * service and unbinds it. The static reference is cleared once no Context holds a connection.
 */
package com.pelrofen.tsapp.sync;

import android.content.Context;
import android.content.Intent;

import com.pelrofen.tsapp.SyncListener;
import com.pelrofen.tsapp.SyncProgressListener;

import java.util.HashMap;

/**
 * 用于连接同步服务
 */
public class SyncConnector {
    /**
     * Keyed by Context, so a second bind from the same Context replaces the first instead of
     * adding another.
     */
    private static HashMap<Context, SyncServiceConnection> connections
        = new HashMap<Context, SyncServiceConnection>();
    /**
     * Set by SyncServiceConnection on connect; it is null before that and after the last unbind,
     * so callers must check it.
     */
    static SyncService service;
    
    public static boolean bind(Context context, SyncListener l) {
        SyncServiceConnection conn = new SyncServiceConnection(l);
        SyncServiceConnection old = connections.put(context, conn);
        boolean bound = context.bindService(new Intent(context, SyncService.class), conn, (Context.BIND_AUTO_CREATE));
        // The new connection is bound before the old one is released, so the Context stays bound
        // to the service during the swap.
        release(context, old);
        return bound;
    }
    
    public static boolean bind(Context context, SyncProgressListener l) {
        SyncServiceConnection conn = new SyncServiceConnection(l);
        SyncServiceConnection old = connections.put(context, conn);
        boolean bound = context.bindService(new Intent(context, SyncService.class), conn, (Context.BIND_AUTO_CREATE));
        release(context, old);
        return bound;
    }

    private static void release(Context context, SyncServiceConnection old) {
        if (old == null) {
            return;
        }
        // With no service reference, listener removal is skipped and only the unbind happens.
        if (service != null) {
            if (old.syncListener != null) {
                service.removeSyncListener(old.syncListener);
            }
            if (old.progressListener != null) {
                service.removeTaskListener(old.progressListener);
            }
        }
        context.unbindService(old);
    }
    
    public static void unbind(Context context) {
        SyncServiceConnection conn = connections.remove(context);
        if (conn != null && service != null) {
            if (conn.syncListener != null) {
                service.removeSyncListener(conn.syncListener);
            }
            if (conn.progressListener != null) {
                service.removeTaskListener(conn.progressListener);
            }
        }
        if (conn != null) {
            context.unbindService(conn);
        }
        // Clearing only when the map is empty keeps the reference while other Contexts are still
        // bound.
        if (connections.isEmpty()) {
            service = null;
        }
    }
    
}
