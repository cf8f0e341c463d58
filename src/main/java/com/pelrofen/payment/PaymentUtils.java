/*
 * Holds the shared static state and helpers behind the payment and activation screens.
 * startPreVerify must run first: it stores the PaymentVerifier, product id, product name and
 * market link in statics that later calls read. License checks go through queryProperty, which
 * returns a server license string or one of the TIME_OUT, NO_NET, OTHER or NO_TRADE markers.
 * verifyLicense then normalises that string and passes it to the verifier, with queryRegDevice as
 * a fallback. The rest covers store availability, delayed keyboard handling, locale tags, logging,
 * orientation and network type.
 */
package com.pelrofen.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Timer;

import org.apache.http.conn.ConnectTimeoutException;

import com.pelrofen.log.Log2;
import com.pelrofen.log.Logger;
import com.pelrofen.net.HttpsConnector;
import com.pelrofen.purchase2.PurchaseApi;

public class PaymentUtils {
    /**
     * Set by startPreVerify and used as the property id in the server queries here.
     */
    static String productId;
    public static String productName;
    /**
     * Marker strings returned by queryProperty instead of a server reply. Callers compare them
     * with equals, so a reply body equal to one of them is read as that failure.
     */
    public static String TIME_OUT = "time out";
    public static String NO_NET = "no net";
    public static String OTHER = "other";
    public static String NO_TRADE = "no trade";
    // 应用市场链接
    public static String marketUrl = "";
    /**
     * Copied from the autoSubmit argument of startPreVerify.
     */
    public static boolean autoActivate = false;
    /**
     * Null until startPreVerify runs. While it is null, verifyLicense returns false and
     * getDeviceId and getUserId log an error and return null.
     */
    private static PaymentVerifier verifier;
    // 这些国家不通过 Google Play 购买
    private static HashSet<String> excludedCountries = new HashSet<String>(
            Arrays.asList("cn", "tw", "ao", "ag", "uz", "uy", "ug", "bo", "by",
                    "kw", "np", "ne", "ng", "ye", "pe", "tn", "bz", "bs", "am",
                    "jo", "pk", "na", "gn", "pg", "la", "ga", "py", "bw", "pa",
                    "mz", "bh", "qa", "sv", "rw", "bf", "bj", "id", "md", "zm",
                    "gt", "ma", "vn", "ec", "fj", "az", "kg", "lk", "dz", "co",
                    "cl", "cv", "al", "cr", "kh", "om", "tm", "mu", "aw", "tz",
                    "ba", "mk", "tj", "zw", "my", "tg", "hn", "ml", "do", "ht",
                    "lb", "ve", "jm", "bd", "tt", "an"));

    /**
     * When true, logging goes through the Payment logger; when false, it goes straight to
     * android.util.Log.
     */
    private static boolean logEnabled = true;
    private static Logger logger = Log2.getLogger("Payment");
    /**
     * Only loadKeyConfig changes this, and only to false; isMarketAvailable then returns false at
     * once.
     */
    private static boolean purchaseByGooglePlay = true;

    public static boolean verifyLicense(String deviceId, String productId,
                                        String license, Context context) {
        boolean result = false;
        // A null or empty license, or a missing verifier, returns false without calling the
        // verifier.
        if (verifier != null && !TextUtils.isEmpty(license)) {
            // Separators and case typed by the user don't matter: " ab12-cd_34 " is checked as
            // "AB12CD34".
            license = license.trim().replace("-", "").replace("_", "")
                    .toUpperCase();
            result = verifier.verify(deviceId, productId, license,
                    context);
        }
        return result;
    }

    public static String getDeviceId() {
        String deviceId = null;
        if (verifier != null) {
            deviceId = verifier.getDeviceId();
        } else {
            logError("Payment", "Verify is null");
        }
        return deviceId;
    }

    public static String getUserId() {
        String userId = null;
        if (verifier != null) {
            userId = verifier.getUserId();
        } else {
            logError("Payment", "Verify is null");
        }
        return userId;
    }

    /**
     * Treats null, "" and the text "null" in any letter case as invalid, so "NULL" returns false
     * and "0" returns true.
     */
    public static boolean isValidString(String str) {
        return !(TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str));
    }

    public static void startPreVerify(Context context, String productId,
                                      String productName, String marketUrl,
                                      PaymentVerifier verifier, boolean autoSubmit) {
        logInfo("Payment", "ChooseMarket()  product_id=" + productId
                + ", product_name=" + productName);
        PaymentUtils.verifier = verifier;
        PaymentUtils.productId = productId;
        PaymentUtils.productName = productName;
        PaymentUtils.marketUrl = marketUrl;
        autoActivate = autoSubmit;
        // The activity starts only after the statics are set, so it sees the new verifier and ids.
        Intent intent = new Intent(context, PreVerifyActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses the passed verifier and userId instead of the stored statics, with userId sent as the
     * property id. It first checks the query_property reply with 3 s timeouts. If that does not
     * verify, it asks queryRegDevice, and only a reply of "1" in any case counts as activated.
     * onActivateResult is called only on that fallback path.
     */
    public static boolean activateByServer(Context context,
                                           PaymentVerifier verifier, String userId) {
        boolean result = true;
        String deviceId = verifier.getDeviceId();
        String queryResult = queryProperty(deviceId, userId, 3000, 3000);
        if (verifier.verify(deviceId, userId, queryResult, context)) {
            logInfo("Payment", "activateByServer QueryProperty true");
        } else {
            // 查询不成功时，向服务器查询手机序列号是否被激活
            String response = PurchaseApi.queryRegDevice(userId, deviceId);
            result = (response != null && response.equalsIgnoreCase("1"));
            verifier.onActivateResult(context, result);
            logInfo("Payment", "activateByServer queryRegDevice " + result);
        }
        return result;
    }

    /**
     * Same two-step check, but using the stored statics. A marker or bad reply from queryProperty
     * fails verifyLicense, and the check then moves on to queryRegisteredLicense2.
     */
    public static boolean queryAndCheckLicense(Context context) {
        String deviceId = getDeviceId();
        String response = queryProperty(deviceId, productId, 3000, 3000);
        logInfo("Payment", "dodoQueryAndCheckLicense()   deviceId:"
                    + deviceId + ",   response:" + response);
        boolean result = verifyLicense(deviceId, productId, response, context);
        if (!result) {
            // 查询不成功时，向服务器查询手机序列号是否被激活
            result = queryRegisteredLicense2(context);
        }
        return result;
    }

    /**
     * Makes no server call and returns false when no verifier is set. Otherwise it reports the
     * outcome, success or not, to verifier.onActivateResult.
     */
    private static boolean queryRegisteredLicense2(Context context) {
        logInfo("Payment", "queryRegisteredLicense()");
        boolean result = false;
        if (verifier != null) {
            String resp = PurchaseApi.queryRegDevice(productId, getDeviceId());
            result = resp != null && resp.equalsIgnoreCase("1");
            logInfo("Payment", "result:" + result);
            verifier.onActivateResult(context, result);
        }
        return result;
    }

    /**
     * True only when Google Play purchase is enabled, exactly one Play Store activity handles
     * marketUrl, and the country is known and not excluded. For example, an empty network country
     * with locale country "CN" gives "cn", which is in the excluded set, so the result is false.
     */
    public static boolean isMarketAvailable(Context context) {
        if (!purchaseByGooglePlay) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(marketUrl));
        intent.setPackage("com.android.vending");
        List<ResolveInfo> acts = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (acts != null && acts.size() == 1) {
            TelephonyManager telephonyManager = (TelephonyManager) context.
                    getSystemService(Context.TELEPHONY_SERVICE);
            // The network ISO code is compared as it comes; only the locale fallback is lowered,
            // since Locale.getCountry gives upper case.
            String countryCode = telephonyManager.getNetworkCountryIso();
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = context.getResources().getConfiguration().locale
                        .getCountry();
                if (TextUtils.isEmpty(countryCode)) {
                    return false;
                }
                countryCode = countryCode.toLowerCase();
            }
            if (excludedCountries.contains(countryCode)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Sends a GET to query_property with deviceId as user_id and id as property_id. On HTTP 200 it
     * returns the first read of the body, and on 406 it returns NO_TRADE. An unknown host gives
     * NO_NET and ConnectTimeoutException gives TIME_OUT. Any other status or exception gives
     * OTHER. The connection is disconnected in every case.
     */
    public static String queryProperty(String deviceId, String id,
                                       int connectTimeout, int readTimeout) {
        String result = OTHER;
        HttpURLConnection conn = null;
        try {
            String url = PurchaseApi.getPurchaseBaseUrl() + "/query_property?"
                    + "user_id=" + deviceId + "&" + "property_id=" + id;
            conn = HttpsConnector.openConnection(new URL(url));
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            int nCode = conn.getResponseCode();
            if (nCode == HttpURLConnection.HTTP_OK) {
                InputStream stream = conn.getInputStream();
                byte[] buf = new byte[60];
                int numReadBytes = stream.read(buf);
                // Makes a single read of at most 60 bytes in the default charset, so a longer body
                // is cut. If read returns -1, new String throws, and the generic catch turns that
                // into OTHER.
                result = new String(buf, 0, numReadBytes);
            } else if (nCode == 406) {
                conn.getHeaderField("X-IS-Error-Code");
                result = NO_TRADE;
            } else {
                result = OTHER;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            result = NO_NET;
        } catch (ConnectTimeoutException e) {
            result = TIME_OUT;
        } catch (Exception e) {
            e.printStackTrace();
            result = OTHER;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Builds the subject from a string resource plus "(productName-Android)". The body joins ten
     * resource sections, fills the device id into section 7, and converts the HTML to plain text.
     * The feedback address resource is parsed as the SENDTO data URI as is. If no app takes the
     * intent, the exception is swallowed and nothing is shown.
     */
    public static void sendFeedbackEmail(String message, Context context) {
        String email = context.getString(R.string.feedback_mail);
        String subject = context.getString(R.string.report_activate_fail)
                + "(" + productName + "-Android)";
        String body = context.getString(R.string.email_body_section1)
                + context.getString(R.string.email_body_section2)
                + context.getString(R.string.email_body_section3)
                + context.getString(R.string.email_body_section4)
                + context.getString(R.string.email_body_section5)
                + context.getString(R.string.email_body_section6)
                + context.getString(R.string.email_body_section7,
                getDeviceId())
                + context.getString(R.string.email_body_section8)
                + context.getString(R.string.email_body_section9)
                + context.getString(R.string.email_body_section10);
        String feedBackBody = "";
        feedBackBody = Html.fromHtml(body).toString();

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String uriMail = email;
        Uri uri = Uri.parse(uriMail);
        intent.setData(uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, feedBackBody);
        try {
            context.startActivity(Intent.createChooser(intent, null));
        } catch (Exception ex) {

        }

    }

    /**
     * Groups a serial into blocks of five and keeps an "SN-" or "AID-" prefix. For example,
     * "SN-ABCDEFGHIJKL" gives "SN-ABCDE-FGHIJ-KL" and "ABCDEFG" gives "ABCDE-FG". Null or "" is
     * returned unchanged.
     */
    public static String formatSerial(String serial) {
        String result = "";
        if (!TextUtils.isEmpty(serial)) {
            if (serial.startsWith("SN-") || serial.startsWith("AID-")) {
                // Only the part between the first and second dash is kept, so "SN-AB-CD" gives
                // "SN-AB".
                String[] array = serial.split("-");
                result += array[0] + "-";
                serial = array[1];
            }
            int serialLen = serial.length();
            if (serial.length() <= 5) {
                result += serial;
            } else {
                result += serial.substring(0, 5) + "-";
                if (serialLen <= 10) {
                    result += serial.substring(5, serialLen);
                } else {
                    result += serial.substring(5, 10) + "-"
                            + serial.substring(10, serialLen);
                }
            }
        } else {
            result = serial;
        }
        return result;
    }

    // 延迟显示输入法
    public static void showKeyboardDelayed(Context context,
                                           EditText editTextCapId) {
        // Each call creates a new Timer, whose thread runs ShowInputTask 300 ms later.
        new Timer().schedule(new ShowInputTask(context, editTextCapId), 300);
    }

    // 返回本地多语言标识tag
    public static String getLocaleTag(Context context) {
        // Maps the locale language to one of eight tags, with "en-us" as the default. Chinese with
        // country "cn" gives "zh-cn", and Chinese with any other country, such as "hk", gives
        // "zh-tw".
        String result;
        String language = context.getResources().getConfiguration().locale
                .getLanguage().toLowerCase();
        String country = context.getResources().getConfiguration().locale
                .getCountry().toLowerCase();
        if ("zh".equals(language)) {
            result = "cn".equals(country) ? "zh-cn" : "zh-tw";
        } else if ("de".equals(language)) {
            result = "de-de";
        } else if ("fr".equals(language)) {
            result = "fr-fr";
        } else if ("ja".equals(language)) {
            result = "ja-jp";
        } else if ("ko".equals(language)) {
            result = "ko-kr";
        } else if ("ru".equals(language)) {
            result = "ru-ru";
        } else {
            result = "en-us";
        }
        return result;
    }

    // 延迟隐藏输入法
    public static void hideKeyboardDelayed(Context context,
                                           EditText editTextCapId) {
        new Timer().schedule(new HideInputTask(context, editTextCapId), 300);
    }

    // 调试用日志
    public static void logInfo(String tag, String message) {
        if (logEnabled) {
            logger.debug(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static void logError(String tag, String message) {
        if (logEnabled) {
            logger.error(tag, message);
        } else {
            Log.e(tag, message);
        }
    }

    public static void logException(String tag, String message, Throwable e) {
        if (logEnabled) {
            logger.error(tag, message, e);
        } else {
            Log.e(tag, message, e);
        }
    }


    /**
     * Locks to portrait on normal screens and to landscape when the isLargeScreen resource flag is
     * true.
     */
    public static void lockOrientation(Activity activity) {
        if (!isLargeScreen(activity)) {
            activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public static boolean isLargeScreen(Context context) {
        // The flag is a boolean resource, so its value can differ by resource qualifier.
        return context.getResources().getBoolean(R.bool.isLargeScreen);
    }

    // 获取keyconfig中的配置信息：
    public static void loadKeyConfig(Context context) {
        // Only the exact text "false" disables Google Play purchase, and a missing key defaults to
        // "true". This method never sets the flag back to true.
        InputStream in = context.getResources().openRawResource(R.raw.keyconfig);
        Properties props = new Properties();
        try {
            props.load(in);
            String str = props.getProperty("purcahse_key_by_google_play", "true");
            Log.e("purcahse_key_by_google_play", str);
            if (str.equals("false")) {
                purchaseByGooglePlay = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 返回网络类型参数
     */
    public static String getNetParam(Context context) {
        // Returns a query fragment that starts with "&". It is "&net=wifi" only when the active
        // connected network is Wi-Fi, and "&net=mobile" otherwise, including when there is no
        // network.
        StringBuilder param = new StringBuilder();
        param.append("&net=");
        if (isWifiConnected(context)) {
            param.append("wifi");
        } else {
            param.append("mobile");
        }
        return param.toString();
    }

    /**
     * False for a null context, for no active network, or for a connected network that is not
     * Wi-Fi.
     */
    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager conMagager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conMagager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                int type = info.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }
}
