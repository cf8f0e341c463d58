/*
 * Wraps ApiClient.updateProperty so callers get true on success, or false when it throws
 * TianshuException, with that failure and the propertyInfo logged.
 */
package com.pelrofen.settings;

import com.pelrofen.api.ApiClient;
import com.pelrofen.tianshu.error.TianshuException;

public class PurchaseUtil {

    public static boolean updateProperty(String signature, String packageName, String pid, String propertyInfo, String deviceId) {
        boolean result = false;
        try {
            ApiClient.updateProperty(signature, packageName, pid, propertyInfo, deviceId);
            // Set only if the call returns normally.
            result = true;
        } catch (TianshuException e) {
            Logger.warning(TAG, e);
            Logger.warning(TAG, " propertyInfo=" + propertyInfo);
        }
        Logger.info(TAG, "updateProperty result=" + result);
        return result;
    }

    private static final String TAG = "PurchaseUtil";
}
