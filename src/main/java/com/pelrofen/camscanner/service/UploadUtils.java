/*
 * Client-side helper for UploadService and cloud storages. bind starts the service and binds it
 * through an UploadServiceConnection wrapper kept per Context. unbind removes that wrapper and
 * clears the static service field once none remain. Command methods act only while that field is
 * non-null, and they print RemoteExceptions. The storage methods skip the service and go straight
 * to a CloudStorage that StorageFactory returns for cloud types 0 to 5.
 */
package com.pelrofen.camscanner.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.pelrofen.settings.Logger;
import com.pelrofen.webstorage.CloudFile;
import com.pelrofen.webstorage.CloudStorage;
import com.pelrofen.webstorage.StorageFactory;
import com.pelrofen.webstorage.UploadFile;
import com.pelrofen.webstorage.WebStorageAccount;
import com.pelrofen.webstorage.util.CloudServiceUtils;

import java.util.HashMap;
import java.util.List;

public class UploadUtils {
    /**
     * Shared by all callers; unbind clears it when the last stored connection is removed.
     */
    public static IUploadService service = null;

    /**
     * One wrapper per Context; binding the same Context again replaces the stored wrapper.
     */
    private static HashMap<Context, UploadServiceConnection> connections = new HashMap<Context, UploadServiceConnection>();

    /**
     * flag of the user exiting application
     */
    private static boolean exiting = false;

    /**
     * bindservice with UploadService
     */
    public static boolean bind(Context activity) {
        return bind(activity, null);
    }

    /**
     * bindservice with conn
     */
    public static boolean bind(Context context, ServiceConnection conn) {
        // start upload service
        context.startService(new Intent(context, UploadService.class));

        UploadServiceConnection conn1 = new UploadServiceConnection(conn);
        connections.put(context, conn1);
        // Flags 0 leave out BIND_AUTO_CREATE, so the startService call above creates the service
        // and keeps it running after unbind.
        return context.bindService(new Intent().setClass(context,
                UploadService.class), conn1, 0);
    }

    public static void unbind(Context context) {
        // Removing the entry first means a repeated unbind for the same Context only logs.
        ServiceConnection conn = connections.remove(context);
        if (conn == null) {
            Logger.info("UploadUtils", "Trying to unbind for unknown Context");
        } else {
            context.unbindService(conn);
            if (connections.isEmpty()) {
                service = null;
            }
        }
    }

    /**
     * upload file from fileList
     */
    public static void uploadFiles(List<UploadFile> fileList, String destPath,
            WebStorageAccount account) {
        try {
            // fileList.size() is read before the null-service check, so fileList must be non-null
            // even when unbound.
            Logger.info("UploadUtils", "uploadFiles num = " + fileList.size());
            if (service != null) {
                service.uploadFiles(fileList, destPath, account);
            } else {
                Logger.info("UploadUtils", "uploadFiles sService=null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * register a progress listener to UploadService
     */
    public static void registerListener(UploadProgressCallback2 callback) {
        try {
            if (service != null) {
                service.registerCallback(callback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when unbound or on RemoteException, which differs from an empty list returned
     * by the service.
     */
    public static List getUploadList() {
        try {
            if (service != null) {
                return service.getPendingPaths();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * unregister a progress listener to UploadService
     */
    public static void unregisterListener(UploadProgressCallback2 callback) {
        try {
            if (service != null) {
                service.unregisterCallback(callback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * delete an uploading task from uploading queue
     */
    public static void stopUpload(long documentId) {
        try {
            if (service != null) {
                service.deleteUpload(documentId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void startUpload(long documentId) {
        try {
            if (service != null) {
                // Only the document id is sent; the web storage name and account go as null.
                service.startUpload(documentId, null, null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's isUploading result, or false when unbound or on RemoteException.
     */
    public static boolean isExit() {
        Logger.debug("UploadUtils", Thread.currentThread().toString()
                + " deliver instructions--exit");
        try {
            if (service != null) {
                return service.isUploading();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setExiting(boolean exiting) {
        UploadUtils.exiting = exiting;
    }

    public static boolean isExiting() {
        return UploadUtils.exiting;
    }

    public static boolean isAccountValid(Context context, int cloudType) {
        boolean initSuccess = false;
        // Types 0 to 5 fetch a storage and report whether it is authenticated; any other type
        // returns false without calling StorageFactory.
        switch (cloudType) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            initSuccess = getCloudStorage(context, cloudType).isAuthenticated();
            break;
        }

        return initSuccess;
    }

    public static CloudStorage getCloudStorage(Context context, int cloudType) {
        CloudStorage cs = null;
        StorageFactory factory = StorageFactory.getInstance();
        // Each case passes its own type number straight to the factory, so types 0 to 5 map
        // one-to-one, and any other value returns null.
        switch (cloudType) {
        case 0:
            cs = factory.getStorage(0, context);
            break;
        case 1:
            cs = factory.getStorage(1, context);
            break;
        case 2:
            cs = factory.getStorage(2, context);
            break;
        case 3:
            cs = factory.getStorage(3, context);
            break;
        case 4:
        	cs = factory.getStorage(4, context);
            break;
        case 5:
        	cs = factory.getStorage(5, context);
            break;
        }

        return cs;
    }

    public static void startUploadFor(Context context, int cloudType) {
        setConcurrency(context, cloudType, 0);
    }

    public static void setConcurrency(Context context, int cloudType,
            int level) {
        // cloudType must be 0 to 5; otherwise getCloudStorage returns null and the next call
        // throws NullPointerException. pauseUpload has the same rule.
        CloudStorage storage = getCloudStorage(context, cloudType);

        storage.setConcurrency(level);
    }

    public static void pauseUpload(Context context, int cloudType) {
        CloudStorage storage = getCloudStorage(context, cloudType);
        storage.pause();
    }

    public static String getMimeType(String name) {
        return CloudServiceUtils.getMimeType(name);
    }

    public static boolean containsName(String destFileName,
            List<CloudFile> children) {
        // The match is exact and case-sensitive on each child's name. A null list gives false,
        // while a null destFileName throws NullPointerException once the list has any child.
        if (children != null) {
            for (CloudFile cloudFile : children) {
                if (destFileName.equals(cloudFile.name)) {
                    return true;
                }
            }
        }
        return false;
    }

}
