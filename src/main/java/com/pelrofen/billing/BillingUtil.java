/*
 * Coordinates in-app purchases from static state. It starts and binds the billing service in this
 * package and keeps the service's BuyCallback in billingCallback. Through that callback it
 * registers a shared BillFinishListener, so a finished purchase refreshes VIP state. Binding goes
 * through ProxyServiceConnection, which fills and clears billingCallback, so addListener and
 * removeListener do nothing until a connection exists. It also resends purchase signatures saved
 * in a content provider and in default SharedPreferences to the purchase server, deleting each
 * copy only after the server accepts it.
 */
package com.pelrofen.billing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelrofen.api.CloudSession;
import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.purchase2.PurchaseApi;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.PurchaseUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;

import org.apache.http.message.BasicNameValuePair;

public class BillingUtil {
    /**
     * Set by ProxyServiceConnection on connect and cleared on disconnect; while null, listener
     * calls are skipped.
     */
    public static BuyCallback billingCallback = null;
    /**
     * Holds one proxy per Context, and binding twice with the same Context replaces the earlier
     * proxy; the unbind methods look entries up but do not remove them.
     */
    private static HashMap<Context, ProxyServiceConnection> connectionMap = new HashMap();
    /**
     * Created once by startBuyActivity with the application context and reused for every later
     * purchase.
     */
    static BillFinishListener billingListener = null;
    /**
     * Set true when a purchase starts; only the Context-only unbind sets it back to false.
     */
    public static boolean inBilling = false;

    static final HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new AllowAllHostnameVerifier();

    /**
     * Starts the service first because bind flags 0 do not create it. Both intents are limited to
     * this app's own package.
     */
    public static boolean bindBillingService(Context context, ServiceConnection conn) {
        boolean t;
        context.startService(new Intent("com.pelrofen.camscanner.buyservice").setPackage(context.getPackageName()));
        ProxyServiceConnection proxy = new ProxyServiceConnection(conn);
        connectionMap.put(context, proxy);
        t = context.bindService(new Intent("com.pelrofen.camscanner.buyservice").setPackage(context.getPackageName()), proxy, 0);
        return t;
    }

    /**
     * Does nothing for a Context that was never bound here. Any exception, such as unbinding a
     * connection that is no longer registered, is logged and swallowed.
     */
    public static void unbindBillingService(Context context) {
        ProxyServiceConnection proxy = (ProxyServiceConnection) connectionMap.get(context);
        if (proxy == null) {
            return;
        }
        try {
            inBilling = false;
            context.unbindService(proxy);
            context.stopService(new Intent("com.pelrofen.camscanner.buyservice").setPackage(context.getPackageName()));
            // billingCallback is reset here only when connectionMap holds no entries.
            if (connectionMap.isEmpty()) {
                billingCallback = null;
            }
        } catch (Exception e) {
            Logger.log("BillingUtil", e);
        }
    }

    /**
     * Same steps as the other overload, but the caller's intent is used for both the start and the
     * bind.
     */
    public static boolean bindBillingService(Context context, Intent service, ServiceConnection conn) {
        context.startService(service);
        ProxyServiceConnection proxy = new ProxyServiceConnection(conn);
        connectionMap.put(context, proxy);
        return context.bindService(service, proxy, 0);
    }

    /**
     * Unlike the Context-only overload, this leaves inBilling and billingCallback unchanged.
     */
    public static void unbindBillingService(Context context, Intent service) {
        ProxyServiceConnection proxy = (ProxyServiceConnection) connectionMap.get(context);
        if (proxy != null) {
            try {
                context.unbindService(proxy);
                context.stopService(service);
            } catch (Exception e) {
                Logger.log("BillingUtil", e);
            }
        }
    }

    /**
     * Does nothing before the service connects; a RemoteException, such as from a dead service
     * process, is only printed.
     */
    public static void addListener(BuyListener listener) {
        if (billingCallback != null) {
            try {
                billingCallback.addListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void removeListener(BuyListener listener) {
        if (billingCallback != null) {
            try {
                billingCallback.removeListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resends a leftover signature from the billing content provider. The first row's signature
     * and signdata go to PurchaseApi.updateVipProperty4, and the rows are deleted only when that
     * call returns true, so a failed upload is retried on the next call.
     */
    public static void fixOrder2(Context context) {
        Logger.log("BillingUtil", "fixOrder()");
        Uri uri = Uri.parse("content://com.pelrofen.provider.InAppBilling/");
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"signature", "signdata"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String signature = cursor.getString(0);
                String signData = cursor.getString(1);
                Logger.log("BillingUtil", "signature:   " + signature + "\n sign_data: " + signData);
                if (!TextUtils.isEmpty(signature) && !TextUtils.isEmpty(signData)) {
                    ArrayList<BasicNameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("referer", "google_play"));
                    // The signature is URL-encoded with the default charset, while user_id is
                    // added as-is.
                    params.add(new BasicNameValuePair("signature", URLEncoder.encode(signature)));
                    params.add(new BasicNameValuePair("user_id", SyncUtil.getAccountUid(context)));
                    if (PurchaseApi.updateVipProperty4(params, signData)) {
                        context.getContentResolver().delete(uri, null, null);
                    }
                }
            }
            cursor.close();
        }
        // Runs whether or not the provider had data or returned a null cursor.
        fixSubscribeV3Order(context);
    }

    /**
     * Returns true when nothing is stored, so no pending order counts as success. Stored keys are
     * removed only after the server accepts them, and commit writes them synchronously.
     */
    public static boolean fixSubscribeV3Order(Context context) {
        boolean result = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String signature = sp.getString("inapp_signature", "");
        String signedData = sp.getString("inapp_signed_data", "");
        if (!TextUtils.isEmpty(signature) && !TextUtils.isEmpty(signedData)) {
            result = updateVipProperty2("google_play", signature, signedData);
            if (result) {
                sp.edit().remove("inapp_signature").remove("inapp_signed_data").commit();
            }
        }
        Logger.log("BillingUtil", "fixSubcripeV3Order result=" + result);
        return result;
    }

    public static boolean isPluginInstalled(Context context) {
        return false;
    }

    /**
     * requestCode reaches startActivityForResult through InstallPluginListener, so context must be
     * an Activity.
     */
    public static void showInstallPluginDialog(Context context, int requestCode) {
        new AlertDialogBuilder(context).setTitle(R.string.a_global_title_notification).setMessage(R.string.a_msg_install_billing_plug).setPositiveButton(R.string.a_btn_install_right_now, new InstallPluginListener(context, requestCode)).create().show();
    }

    public static void showUpdatePluginDialog(Context context, int requestCode, DialogInterface.OnClickListener buyDirectly) {
        new AlertDialogBuilder(context).setTitle(R.string.a_global_title_notification).setMessage(R.string.a_msg_update_billing_plugin).setPositiveButton(R.string.a_btn_update_right_now, new UpdatePluginListener(context, requestCode)).setNegativeButton(R.string.a_btn_buy_directly, buyDirectly).create().show();
    }

    /**
     * Copies the bundled APK asset to the private file tmp.apk in 2048-byte chunks, then asks the
     * system to install it.
     */
    public static boolean installPlugin(Context context, int requestCode) {
        boolean result = true;
        InputStream is = null;
        FileOutputStream fos = null;
        byte[] buffer = new byte[2048];
        try {
            is = context.getAssets().open("CamScannerBilling.apk");
            // Mode 1 is the platform's world-readable file mode.
            fos = context.openFileOutput("tmp.apk", 1);
            while (true) {
                int byteCount = is.read(buffer);
                if (byteCount < 0) {
                    break;
                }
                fos.write(buffer, 0, byteCount);
            }
        } catch (IOException e4) {
            // A copy error is printed and leaves result unchanged, and the install step below
            // still runs.
            e4.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        File localFile = context.getFileStreamPath("tmp.apk");
        Intent intent = null;
        // API 14 and later use INSTALL_PACKAGE, asking for a result and naming this app as
        // installer; older releases open the file with VIEW as an APK type.
        if (Build.VERSION.SDK_INT >= 14) {
            intent = new Intent("android.intent.action.INSTALL_PACKAGE");
            intent.setData(Uri.fromFile(localFile));
            intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
            intent.putExtra("android.intent.extra.RETURN_RESULT", true);
            intent.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME", context.getApplicationInfo().packageName);
        } else {
            intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
        }
        // A context that is not an Activity, or a device with no installer, throws here; the
        // exception is caught and the method returns false.
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (Exception e3) {
            e3.printStackTrace();
            result = false;
        }
        return result;
    }

    public static void refreshVipState(Context context) {
        SyncUtil.refreshVipStatus(context);
    }

    /**
     * Sets inBilling and binds with a BillingServiceListener, which registers billingListener once
     * connected, then opens the buy screen. Binding uses the application context, so a later
     * unbind must pass that same context to find the proxy. Dialog texts are null when their keys
     * are unset.
     */
    public static void startBuyActivity(final Activity context) {
        if (billingListener == null) {
            billingListener = new BillFinishListener(context.getApplicationContext());
        }
        inBilling = true;
        bindBillingService(context.getApplicationContext(), new BillingServiceListener());
        Intent intent = new Intent("com.pelrofen.camscanner.buy");
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String title = sp.getString("keytmobiletitle", null);
            String content = sp.getString("keytmobilecontent", null);
            String buy = sp.getString("keytmobilebuy", null);
            String cancel = sp.getString("keytmobilecancel", null);
            intent.putExtra("intent.dialog.title", title);
            intent.putExtra("intent.dialog.content", content);
            intent.putExtra("intent.dialog.cancel", cancel);
            intent.putExtra("intent.dialog.buy", buy);
            context.startActivity(intent);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    public static final String getPublicKey() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAj8au9C7lPAY6vWCZu8/E2IEWH4LcU/JVD6Nw/ATGcH8wViFEeblVnR8ytaaU8v6v9t2NixPXjekA08gCQ+XeWuhe7X0ipJKQNQky9GIECYGA7tjhkTM5ZXST94lYueua0SvH3qCo0cvqy+XrhQsguf7zBoVkqgJOxSbeG1Jg0ERZxfhAdgBNZtg+4hg2RpLsKm8/TfzlBD9BzKOLsXAyAeNGOkDjSWImXUqkjQ6/7fjVCF6ROCmouN8ciPY8jbbGjZhTxGstoMK2weAmbPeKw6CzjzyngoL8VZSwFHiK39MrMjOCdr3r45djUXyyqtFUPPODTeUsAdjx0FmhNr9+TQIDAQAB";
    }

    /**
     * Posts signContent as a UTF-8 body, with referer and the encoded signature in the query
     * string. Only HTTP 200 returns true; a 406 also logs X-IS-Error-Code, or 0 when absent. Any
     * other code or exception returns false, and the connection is disconnected in finally.
     */
    public static boolean updateVipProperty2(String refer, String signature, String signContent) {
        HttpURLConnection connection2 = null;
        try {
            // 0 selects the sandbox server
            StringBuilder sb = new StringBuilder().append(CloudSession.serverUrl(ScannerApplication.serverType == 0 ? "https://api-sandbox.billing.example/purchase" : "https://api.billing.example/purchase")).append("/update_vip_property").append("?referer=").append(refer).append("&signature=");
            // Only the signature is encoded; refer is appended as given, so it must already be
            // URL-safe.
            String str = URLEncoder.encode(signature, "UTF-8");
            String updateURL = sb.append(str).toString();
            Logger.log("updateVipProperty", "updateVipProperty() url=" + updateURL);
            URL url = new URL(updateURL);
            connection2 = openConnection(url);
            connection2.setRequestMethod("POST");
            connection2.setDoInput(true);
            connection2.setDoOutput(true);
            // Blocking network I/O with five-second limits, so this must run off the main thread.
            connection2.setConnectTimeout(5000);
            connection2.setReadTimeout(5000);
            OutputStream os = connection2.getOutputStream();
            os.write(signContent.getBytes("UTF-8"));
            os.flush();
            os.close();
            int responseCode = connection2.getResponseCode();
            Logger.log("updateVipProperty", "updateVipProperty() responseCode=" + responseCode);
            if (responseCode == 200) {
                return true;
            }
            if (responseCode == 406) {
                Logger.log("updateVipProperty", "X-IS-Error-Code=" + connection2.getHeaderFieldInt("X-IS-Error-Code", 0));
            }
            return false;
        } catch (Exception e) {
            Logger.log("BillingUtil", "updateVipProperty", e);
            return false;
        } finally {
            if (connection2 != null) {
                connection2.disconnect();
            }
        }
    }

    /**
     * Passes the UTF-8 encoded signature to PurchaseUtil.updateProperty; any exception, including
     * an encoding failure, logs the signed content and returns false.
     */
    public static boolean verifyPurchaseSignature(String referer, String signature, String signContent) {
        try {
            return PurchaseUtil.updateProperty(signContent, referer, URLEncoder.encode(signature, "UTF-8"), null, null);
        } catch (Exception e2) {
            Logger.log("BillingUtil", e2);
            Logger.log("BillingUtil", "sign_content=" + signContent);
            return false;
        }
    }

    /**
     * Handles the three key pairs with prefixes 1fax, 2fax and 10fax. A pair is removed only when
     * both values exist and verification succeeds, and all removals are written by the single
     * commit at the end.
     */
    public static void fixFaxOrders(Context context) {
        SharedPreferences app = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = app.edit();
        // keys are stored per account when logged in
        String uid = SyncUtil.isAccountLoggedIn(context) ? "_" + SyncUtil.getAccountUid(context) : "";
        // For a logged-in uid of 42 the first pair is 1fax_signature_42 and 1fax_signdata_42;
        // logged out it is 1fax_signature and 1fax_signdata.
        String[] keyName = {"1fax_signature" + uid, "2fax_signature" + uid, "10fax_signature" + uid};
        String[] keyDatas = {"1fax_signdata" + uid, "2fax_signdata" + uid, "10fax_signdata" + uid};
        for (int i = 0; i < keyName.length; i++) {
            String sign = app.getString(keyName[i], null);
            String signData = app.getString(keyDatas[i], null);
            if (sign != null && signData != null && verifyPurchaseSignature("google_play", sign, signData)) {
                editor.remove(keyName[i]).remove(keyDatas[i]);
            }
        }
        editor.commit();
    }

    /**
     * setFollowRedirects is a process-wide static switch, so every later HttpURLConnection also
     * stops following redirects. A redirect then appears as a 3xx code, which updateVipProperty2
     * treats as failure.
     */
    public static HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection.setFollowRedirects(false);
        return (HttpURLConnection) url.openConnection();
    }
}
