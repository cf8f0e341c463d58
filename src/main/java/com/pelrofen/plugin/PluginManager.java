package com.pelrofen.plugin;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's plugins (separate apps, such as the billing plugin).
 */
public class PluginManager {
    /** The installed plugin's version name, or null when it is not installed. */
    public static String getPluginVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
