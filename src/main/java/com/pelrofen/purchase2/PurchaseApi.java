package com.pelrofen.purchase2;

import com.pelrofen.api.ApiClient;
import com.pelrofen.api.CloudSession;
import com.pelrofen.net.HttpsConnector;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Client of the purchase server (products, VIP expiry, devices, signed orders, Alipay signatures)
 * and the hosts of the web store, the web pages and the fax service. Every host goes through
 * CloudSession.serverUrl.
 */
public class PurchaseApi {
    static final String TAG = "PurchaseApi";

    public static String getPurchaseBaseUrl() {
        return ApiClient.getSession().getUrl(7);
    }

    public static String getFaxBaseUrl() {
        return CloudSession.serverUrl("https://api.vendor.example/fax");
    }

    public static String getStoreConfirmUrl() {
        return CloudSession.serverUrl("http://api.payments.example/payment_mobile");
    }

    public static String getWebHost() {
        return CloudSession.serverUrl("http://www.app.example");
    }

    /**
     * Answer body of a GET (body null) or POST, or null when the server answers other than 200;
     * a refusal (406) leaves its X-IS-Error-Code and X-IS-Server-Time headers in refusal.
     */
    public static String request(String path, ArrayList<BasicNameValuePair> params, String body, String[] refusal) {
        HttpURLConnection conn = null;
        try {
            String url = getPurchaseBaseUrl() + path + "?" + TianshuUtil.buildQueryString(params);
            TianshuUtil.debug(TAG, url);
            conn = HttpsConnector.openConnection(new URL(url));
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                TianshuUtil.logError(TAG, path + " code=" + code + " X-IS-Error-Code=" + conn.getHeaderField("X-IS-Error-Code"));
                if (code == 406 && refusal != null) {
                    refusal[0] = conn.getHeaderField("X-IS-Error-Code");
                    refusal[1] = conn.getHeaderField("X-IS-Server-Time");
                }
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            TianshuUtil.logErrorWithCause(TAG, path, e);
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    public static ArrayList<BasicNameValuePair> params(String... nameValues) {
        ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < nameValues.length; i += 2) {
            try {
                list.add(new BasicNameValuePair(nameValues[i], URLEncoder.encode(String.valueOf(nameValues[i + 1]), "UTF-8")));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    /** {trans_id, product_list: [{pid, name, desc, price}]} priced in the currency, or null. */
    public static JSONObject queryProducts(String productId, String lang, String currency) {
        String resp = request("/query_products", params("product_id", productId, "langid", lang, "currency", currency), null, null);
        try {
            return resp == null ? null : new JSONObject(resp);
        } catch (Exception e) {
            TianshuUtil.logErrorWithCause(TAG, "queryProducts", e);
            return null;
        }
    }

    /**
     * {code, end time, server time, vip (1), renew, renew method, next renew method, initial time},
     * times in seconds. Code 200 when the server answered, minus the server's error code when it
     * refused (-400 never VIP, -402 expired), -101 when there was no answer.
     */
    public static long[] queryVipExpire2(String userId, String propertyId) {
        long[] info = {-101, -1, -1, 0, 0, 0, 0, 0};
        String[] refusal = new String[2];
        String resp = request("/query_vip_expire", params("user_id", userId, "property_id", propertyId), null, refusal);
        try {
            if (resp != null) {
                JSONObject json = new JSONObject(resp);
                String[] keys = {"", "expire", "server_time", "vip", "renew", "renew_method", "next_renew_method", "initial_time"};
                info[0] = 200;
                for (int i = 1; i < keys.length; i++)
                    info[i] = json.optLong(keys[i], info[i]);
            } else if (refusal[0] != null) {
                info[0] = -Long.parseLong(refusal[0]);
                info[2] = refusal[1] == null ? -1 : Long.parseLong(refusal[1]);
            }
        } catch (Exception e) {
            TianshuUtil.logErrorWithCause(TAG, "queryVipExpire2", e);
        }
        return info;
    }

    /** "1" when the server holds the device as registered for the product, or null. */
    public static String queryRegDevice(String productId, String deviceId) {
        String resp = request("/query_reg_device", params("property_id", productId, "device_id", deviceId), null, null);
        return resp == null ? null : resp.trim();
    }

    /** Posts a store-signed order; true once the server has accepted it. */
    public static boolean updateVipProperty4(ArrayList<BasicNameValuePair> params, String signData) {
        return request("/update_vip_property", params, signData, null) != null;
    }

    /** The server's signature of an Alipay order, or null. */
    public static String requestAlipaySignature(String content, String signType) {
        return request("/alipay_sign", params("sign_type", signType), content, null);
    }

    /** Sends the Alipay result to the server; its answer (the activation code) or null. */
    public static String checkAlipaySign(String content, String sign, String signType, String deviceId, String productId) {
        return request("/alipay_check", params("sign", sign, "sign_type", signType, "device_id", deviceId, "product_id", productId), content, null);
    }

    /** A local order id: the time to the millisecond and three random digits. */
    public static String generateOrderId() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + (100 + new Random().nextInt(900));
    }
}
