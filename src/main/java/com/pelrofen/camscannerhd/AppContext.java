/*
 * Registers the document provider authority once, when the class loads, before any instance
 * exists. On creation, it derives the database and preferences file paths from the app's data
 * directory and stores them in static SettingUtil fields.
 */
package com.pelrofen.camscannerhd;

import android.content.Context;

import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.provider.ProviderAuthority;
import com.pelrofen.settings.SettingUtil;

public class AppContext extends ScannerApplication {
    static {
       registerProvider();
    }

    @Override
    public void onCreate() {
    	super.onCreate();
    	setDatabasePaths(this);
    }

    /**
     * 设置数据库、参数文件的路径
     * @param context
     */
    public static void setDatabasePaths(final Context context)
	{
    	try
    	{
    		// The parent of the files directory is the app data directory, so both paths sit
    		// beside it under databases and shared_prefs.
    		final String filesDir = context.getFilesDir().getParent();
    		SettingUtil.documentsDbPath = filesDir + "/databases/documentshd.db";
    		SettingUtil.prefsFilePath = filesDir + "/shared_prefs/" + context.getPackageName() + "_preferences.xml";
    	}
    	catch (NullPointerException e)
    	{
    		e.printStackTrace();
    		// If the context yields null, fixed data-directory paths are used instead.
    		SettingUtil.documentsDbPath = "/data/data/com.pelrofen.camscannerhd/databases/documentshd.db";
            SettingUtil.prefsFilePath = "/data/data/com.pelrofen.camscannerhd/shared_prefs/com.pelrofen.camscannerhd_preferences.xml";
    	}
	}
    
    private static void registerProvider() {
		ProviderAuthority.setAuthority("com.pelrofen.provider.DocumentsHD");
	}
}
