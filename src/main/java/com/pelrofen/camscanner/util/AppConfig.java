/*
 * Holds app-wide feature switches and device traits as mutable static fields. loadAppConfig
 * overwrites vendor and the three screen flags, and can turn on the login, Google login and beta
 * flags, from the raw appconfig properties resource. Until it runs with a Context, every field
 * holds the default written here, and isLoginRequired reads the loaded requireLogin value.
 */
package com.pelrofen.camscanner.util;

import android.content.Context;
import android.util.Log;

import com.pelrofen.camscanner.R;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig
{
	public static boolean whiteListEnabled = true;

	public static boolean activationCodeEnabled = true;

	public static boolean inviteCodeEnabled = true;

	public static boolean accountMergeEnabled = true;

	public static boolean accountSwitchEnabled = true;

	public static boolean activationEnabled = true;

	public static boolean registerEnabled = false;

	public static String vendor = "Market";

	public static boolean requireLogin = false;
	public static boolean googleLoginEnabled = false;
	
	/**
	 * True when the apk is a beta version.
	 */
	public static boolean betaApk = false;
	
	public static boolean phoneActivationEnabled = false;
	
	public static boolean showSharedSpace = true;

	public static boolean customRegisterServer = false;

	/** The free edition, as against the paid one. */
	public static boolean isLiteVersion = true;

	public static boolean showVendorHint = false;

	public static boolean showPurchase = true;

	public static boolean enableCompressImage = false;

	public static boolean featureB = false;

	/** The screen kind, from the resources of the current configuration. */
	public static boolean isXLargeScreen = false;
	public static boolean is7inchScreen = false;
	public static boolean isXhdpi = false;

	public static void loadAppConfig(Context context)
	{
		InputStream in = null;
		try
		{
			in = context.getResources().openRawResource(
					R.raw.appconfig);
			Properties p = new Properties();
			p.load(in);
			vendor = p.getProperty("vendor", "Market");
			isXLargeScreen = context.getResources().getBoolean(R.bool.isXLargeScreen);
			is7inchScreen = context.getResources().getBoolean(R.bool.is7inchScreen);
			isXhdpi = context.getResources().getBoolean(R.bool.isXhdpi);
			// Only the exact lowercase text true turns a flag on. A missing key or any other text
			// leaves it unchanged, and no load ever sets it back to false.
			if ("true".equals(p.getProperty("require_to_login", Boolean.FALSE.toString())))
			{
			    requireLogin = true;
			}
			
			if ("true".equals(p.getProperty("google_login_enable", Boolean.FALSE.toString())))
			{
			    googleLoginEnabled = true;
			}
	        
			if ("true".equals(p.getProperty("camscanner_beta_apk", Boolean.FALSE.toString())))
			{
			    betaApk = true;
			}
	        
			Log.e("vendor", vendor);
		}
		catch (Exception e)
		{
			// A missing resource or unreadable properties is only printed. Fields assigned before
			// the failure keep their new values, and the rest keep their defaults.
			e.printStackTrace();
		}
		finally
		{
			// in stays null when openRawResource throws, so there is nothing to close then.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public static boolean isLoginRequired(Context context)
	{
	    // True only when no account is signed in and the config requires login. With requireLogin
	    // at its default false, this returns false even when no one is signed in.
	    return !SyncUtil.isAccountLoggedIn(context)
	        && requireLogin;
	}
}
