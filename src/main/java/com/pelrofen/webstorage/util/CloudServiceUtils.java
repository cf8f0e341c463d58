/*
 * Static helpers shared by the cloud service code: level-named logging wrappers that each check a
 * static flag before writing to one "CloudService" logger, short toasts for authentication
 * results, a MIME type lookup from a file name, and a screen orientation setter. Every flag starts
 * true and no method here changes one, so the wrappers always write. getMimeType logs its result
 * through logVerbose.
 */
package com.pelrofen.webstorage.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.pelrofen.cloudservice.R;
import com.pelrofen.log.Log2;
import com.pelrofen.log.Logger;

import java.io.File;

public class CloudServiceUtils {

	/**
	 * The flags are static and class-wide, so turning one off silences that wrapper for every
	 * caller.
	 */
	private static boolean infoEnabled = true;
	private static boolean debugEnabled = true;
	private static boolean verboseEnabled = true;
	private static boolean warnEnabled = true;
	private static boolean traceEnabled = true;
	/**
	 * Overwritten by each setOrientationForScreen call, where true selects portrait and false
	 * selects landscape.
	 */
	private static boolean isTablet = true;
	private static Logger logger = Log2.getLogger("CloudService");
	public static void logInfo(String tag, String msg) {
		if (infoEnabled) {
			logger.debug(tag, msg);
		}
	}


	public static void logDebug(String tag, String msg) {
		if (debugEnabled) {
			logger.error(tag, msg);
		}
	}


	
	public static void logVerbose(String tag, String msg) {
		if (warnEnabled) {
			logger.info(tag, msg);
		}
	}


	
	public static void logDebugException(String tag, String msg, Throwable t) {
		if (debugEnabled) {
			logger.error(tag, msg, t);
		}
	}


	
	public static void logErrorException(String tag, String msg, Throwable t) {
		if (traceEnabled) {
			logger.warn(tag, msg, t);
		}
	}
	
	public static void showAuthSuccessToast(Context context) {
		Toast.makeText(context, R.string.a_global_msg_auth_ok, Toast.LENGTH_SHORT).show();
	}
	
	public static void showAuthErrorToast(Context context) {
		Toast.makeText(context, R.string.a_global_msg_auth_error, Toast.LENGTH_SHORT).show();
	}
	
	public static void onAuthCancelled(Context context) {
	}
	
	/**
	 * Known extensions (pdf, jpg or jpeg, zip, png) are matched case-insensitively first, and
	 * anything else is looked up in Android's MimeTypeMap, which may return null. A null or empty
	 * name skips both and returns null.
	 */
	public static String getMimeType(String name) {
        String mimeType = null;
        if (!TextUtils.isEmpty(name)) {
        	String lowerName = name.toLowerCase();
  		  if (lowerName.endsWith(".pdf")) {
  			  mimeType = "application/pdf";
  		  } else if (lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg")) {
  			  mimeType = "image/jpeg";
  		  } else if (lowerName.endsWith(".zip")) {
  			  mimeType = "application/zip";
  		  } else if (lowerName.endsWith(".png")) {
  			  mimeType = "image/png";
  		  } else {
  			  // With no dot lastIndexOf gives -1, so the whole name becomes the suffix: "README"
  			  // looks up "readme", while "photo.GIF" looks up "gif".
  			  int index = lowerName.lastIndexOf(".");
  			  String suffix = "";
  			  suffix = lowerName.substring(index + 1, lowerName.length());
  			  logVerbose("", "suffix = " + suffix);
  			  MimeTypeMap mime = MimeTypeMap.getSingleton();
  			  mimeType = mime.getMimeTypeFromExtension(suffix);
  		  }
        }
		logVerbose("", "file " + name + " MimeType: " + mimeType);
		return mimeType;
	}
	
	public static String getMimeType(File file) {
		String name = file.getName();
		return getMimeType(name);
	}
	
	public static void setOrientationForScreen(Activity activity) {
		// The boolean resource comes from the resource set chosen for the current screen
		// configuration, and isTablet stores its negation.
		isTablet =  !activity.getResources().getBoolean(R.bool.isXlargeScreen);
        if(isTablet) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
	}
	
}
