/*
 * Static helpers for logging, MD5 hex digests and query-string building; each log helper writes to
 * the shared Logger when debugEnabled is true and to Android's Log otherwise.
 */
package com.pelrofen.purchase2;

import android.util.Log;

import com.pelrofen.log.Log2;
import com.pelrofen.log.Logger;

import java.security.MessageDigest;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 工具类
 */

public class TianshuUtil {
    /**
     * Package-wide switch read on every log call; it starts false, so output goes to Android's Log
     * until it is set.
     */
    static boolean debugEnabled = false;
    private static Logger logger = Log2.getLogger("TianshuPurchaseApi");

    public static void debug(String tag, String msg) {
        if (debugEnabled)
            logger.debug(tag, msg);
        else
            Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        if (debugEnabled)
            logger.error(tag, msg);
        else
            Log.e(tag, msg);
    }

    public static void logErrorWithCause(String tag, String msg, Throwable e) {
        if (debugEnabled)
            logger.error(tag, msg, e);
        else
            Log.e(tag, msg, e);
    }

    // 使用MD5签名
    public static String md5(String pd) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            // The caller gets an empty string instead of a digest if the MD5 algorithm is
            // unavailable.
            return "";
        }

        // Each char is narrowed to its low 8 bits, so the digest equals MD5 of the text's bytes
        // only for characters up to U+00FF; a null pd throws NullPointerException.
        char[] carray = pd.toCharArray();

        byte[] btemp = new byte[carray.length];

        for (int i = 0; i < carray.length; i++) {
            btemp[i] = (byte) carray[i];
        }

        byte[] md5Bytes = messageDigest.digest(btemp);

        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < md5Bytes.length; i++) {
            int val = (md5Bytes[i]) & 0xff;

            // Bytes below 16 get a leading zero, so 0x0a becomes "0a" rather than "a" and a digest
            // is 32 lowercase hex characters.
            if (val < 16)
                hexValue.append("0");

            hexValue.append(Integer.toHexString(val));

        }

        return hexValue.toString();
    }

    // 构造请求内容
    public static String buildQueryString(ArrayList<BasicNameValuePair> qArray) {

        // Pairs are joined as name=value& and the trailing & is dropped, so (a,1),(b,2) gives
        // a=1&b=2; names and values are appended as given, without encoding.
        if (qArray == null || qArray.size() <= 0)
            return "";

        StringBuffer sbs = new StringBuffer();

        for (BasicNameValuePair bm : qArray) {
            sbs.append(bm.getName()).append("=").append(bm.getValue())
                    .append("&");
        }

        sbs.deleteCharAt(sbs.length() - 1);

        return sbs.toString();
    }

}
