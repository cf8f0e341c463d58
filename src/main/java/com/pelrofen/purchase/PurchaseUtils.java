/*
 * Static helpers for the purchase flow: logging through the Payment logger or android Log, locale
 * and network values for request parameters, screen orientation, an MD5 hex digest and validation
 * of the purchase parameters held by PurchaseApi. loadConfig reads the vipconfig raw resource and
 * can switch off Google Play support, after which isGooglePlayInstalled reports false. It must run
 * before that check for the setting to take effect. All state is static and shared by every
 * caller.
 */
package com.pelrofen.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.pelrofen.log.Log2;
import com.pelrofen.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Properties;

public class PurchaseUtils {
    private static Logger logger = Log2.getLogger("Payment");
    /**
     * Chooses the target for logDebug, logError and logException; when false they fall back to
     * android Log.
     */
    private static boolean logEnabled = true;
    /**
     * Starts true and is only cleared by loadConfig when the config says false; nothing here sets
     * it back.
     */
    private static boolean googlePlayEnabled = true;

    public static boolean isGooglePlayInstalled(Context context) {
        // When disabled by config, false is returned without looking up the package.
        if (googlePlayEnabled) {
            PackageManager pm = context.getPackageManager();
            try {
                // Looks up the Play Store package; NameNotFoundException means it is not
                // installed.
                pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Maps the configured locale to one of eight tags, ignoring the country except for Chinese:
     * zh_CN gives zh-cn, zh_HK gives zh-tw, de_AT gives de-de and es_ES falls back to en-us.
     */
    public static String getLanguageTag(Context context) {
        String lang;
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase();
        String country = locale.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                lang = "zh-cn";
            } else {
                lang = "zh-tw";
            }
        } else if ("de".equals(language)) {
            lang = "de-de";
        } else if ("fr".equals(language)) {
            lang = "fr-fr";
        } else if ("ja".equals(language)) {
            lang = "ja-jp";
        } else if ("ko".equals(language)) {
            lang = "ko-kr";
        } else if ("ru".equals(language)) {
            lang = "ru-ru";
        } else {
            lang = "en-us";
        }
        return lang;
    }

    public static void logDebug(String tag, String msg) {
        if (logEnabled) {
            logger.debug(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (logEnabled) {
            logger.error(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void logException(String tag, String msg, Throwable throwable) {
        if (logEnabled) {
            logger.error(tag, msg, throwable);
        } else {
            Log.e(tag, msg, throwable);
        }
    }

    /**
     * Large screens are locked to landscape, all others to portrait.
     */
    public static void setScreenOrientation(Activity activity) {
        if (!isLargeScreen(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Read from a boolean resource, so the value follows the resource qualifiers matching the
     * device configuration.
     */
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getBoolean(R.bool.isLargeScreen);
    }

    /**
     * Returns the lowercase hex MD5 of str, 32 characters long, or an empty string if the digest
     * cannot be obtained.
     */
    public static String md5(String str) {
        String result = "";
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return result;
        }
        // Each char is truncated to its low byte before hashing
        char[] chars = str.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i += 1) {
            bytes[i] = (byte) chars[i];
        }
        byte[] md5Bytes = md.digest(bytes);
        StringBuffer hexValue = new StringBuffer();
        for (int i2 = 0; i2 < md5Bytes.length; i2 += 1) {
            // Masking to 0 to 255 avoids negative values; bytes below 16 get a leading zero, so
            // 0x0a becomes 0a rather than a, keeping two characters per byte.
            int val = md5Bytes[i2] & 255;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * Rejects null, the empty string and the literal text null in any case, so NULL fails too.
     */
    public static boolean isValidString(String str) {
        return !TextUtils.isEmpty(str) && !"null".equalsIgnoreCase(str);
    }

    /**
     * Checks user, property, product and extra parameter in that order, logs only the first
     * invalid one, and returns true only if all four pass.
     */
    public static boolean checkPurchaseParams2() {
        boolean result = false;
        if (!isValidString(PurchaseApi.getUserId())) {
            logError("checkPurchaseParams", "UID is invalid: " + PurchaseApi.getUserId());
        } else if (!isValidString(PurchaseApi.getPropertyId())) {
            logError("checkPurchaseParams", "PropertyID is invalid: " + PurchaseApi.getPropertyId());
        } else if (!isValidString(PurchaseApi.getProductId())) {
            logError("checkPurchaseParams", "ProductID is invalid: " + PurchaseApi.getProductId());
        } else if (!isValidString(PurchaseApi.getExtraParam())) {
            logError("checkPurchaseParams", "Expire is invalid: " + PurchaseApi.getExtraParam());
        } else {
            result = true;
        }
        logDebug("Purchase", "checkPurchaseParams() result=" + result);
        return result;
    }

    /**
     * Loads the vipconfig raw resource as properties; only the exact value false for
     * purcahse_vip_by_google_play disables Google Play, while any other or missing value leaves
     * the flag unchanged.
     */
    public static void loadConfig(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.vipconfig);
        Properties p = new Properties();
        try {
            p.load(is);
            String purcahse_vip_by_google_play = p.getProperty("purcahse_vip_by_google_play", "true");
            Log.e("purcahse_vip_by_google_play", purcahse_vip_by_google_play);
            if ("false".equals(purcahse_vip_by_google_play)) {
                googlePlayEnabled = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not loading succeeded.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a query fragment such as &net=wifi; any state other than connected Wi-Fi, including
     * no network at all, yields &net=mobile.
     */
    public static String getNetworkParam(Context context) {
        if (isWifiConnected(context)) {
            return String.valueOf("&net=") + "wifi";
        }
        return String.valueOf("&net=") + "mobile";
    }

    public static boolean isWifiConnected(Context context) {
        // A null context counts as not on Wi-Fi.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Type 1 is ConnectivityManager.TYPE_WIFI; a missing or disconnected active network
            // gives false.
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == 1) {
                return true;
            }
        }
        return false;
    }
}
