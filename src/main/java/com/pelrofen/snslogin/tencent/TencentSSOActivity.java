/*
 * Runs the SSO login in its own short-lived activity. register must store the client and callback
 * in static fields before the activity starts; onCreate then launches the login with request code
 * 1021. onActivityResult turns the returned JSON into an AccessToken, or reports error -1. Both
 * statics are cleared and the activity finishes after any result, so each register covers one
 * login.
 */
package com.pelrofen.snslogin.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrofen.snslogin.AccessToken;
import com.pelrofen.snslogin.AuthCallback;
import com.pelrofen.snslogin.util.SnsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentSSOActivity extends Activity
{
    /**
     * Kept static because the system creates this activity from an Intent, so register is the only
     * way to hand over the client and callback. This holds one pending login at a time.
     */
    private static TencentSsoClient sdk;
    private static AuthCallback listener;
    
    public static void register(final TencentSsoClient theSdk, final AuthCallback theListener) {
        TencentSSOActivity.sdk = theSdk;
        TencentSSOActivity.listener = theListener;
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (TencentSSOActivity.sdk != null) {
            // 1021 is the request code that onActivityResult checks; with no registered client,
            // nothing is launched.
            TencentSSOActivity.sdk.login(this, "upload_pic", 1021);
        }
    }
    
    @Override
    protected void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        if (n == 1021) {
            boolean success = false;
            // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED; any other result code goes
            // straight to the error report.
            if (n2 == -1) {
                if (intent == null) {
                    SnsUtils.logInfo("TencentSSOActivity", "get return intent == null");
                }
                else if (intent.getIntExtra("key_error_code", 0) == 0) {
                    final String stringExtra = intent.getStringExtra("key_response");
                    if (stringExtra != null) {
                        final JSONObject json = parseJson(stringExtra);
                        SnsUtils.logInfo("TencentSSOActivity", "response parsed: " + (json != null));
                        // Only a reply with a non-null access_token produces a token. expires_in
                        // and openid are read with optString, which does not throw when they are
                        // absent.
                        if (json != null && !json.isNull("access_token")) {
                            final String optString = json.optString("expires_in");
                            final String optString2 = json.optString("openid");
                            final String optString3 = json.optString("access_token");
                            final AccessToken accessToken = new AccessToken();
                            accessToken.setAccessToken(optString3);
                            final long currentTimeMillis = System.currentTimeMillis();
                            // expires_in is treated as seconds from now, so "3600" gives an expiry
                            // 3,600,000 ms after currentTimeMillis.
                            accessToken.setExpiresTime(currentTimeMillis + Long.valueOf(optString) * 1000L);
                            accessToken.setUid(optString2);
                            // When registered from TencentLogin.authorize, this callback is a
                            // TencentLoginListener, which stores the token and its uid.
                            TencentSSOActivity.listener.onSuccess(accessToken);
                            success = true;
                        }
                    }
                    else {
                        SnsUtils.logInfo("TencentSSOActivity", "response = null");
                    }
                }
                else {
                    final String stringExtra2 = intent.getStringExtra("key_error_msg");
                    final String stringExtra3 = intent.getStringExtra("key_error_detail");
                    SnsUtils.logInfo("TencentSSOActivity", "key_error_msg: " + stringExtra2 + "\nkey_error_detail: " + stringExtra3);
                }
            }
            else if (n2 == 0) {
                SnsUtils.logInfo("openSDK_LOG", "OpenUi, onActivityResult, Constants.ACTIVITY_CANCEL");
            }
            // A cancel, an error code, a missing intent or an unparsable response all end in a
            // single onError(-1).
            if (!success) {
                TencentSSOActivity.listener.onError(-1);
            }
        }
        // Cleared for any request code, so a later start without a new register launches nothing.
        TencentSSOActivity.sdk = null;
        TencentSSOActivity.listener = null;
        this.finish();
    }
    
    /**
     * Turns a reply into a JSONObject, or null if it is still not valid JSON. A bare true or false
     * becomes an object under the key value, which org.json's lenient parser accepts unquoted. A
     * JSONP reply such as callback({"a":1}); is cut down to {"a":1} by keeping what lies between
     * the first "(" and the last ")". Matching "allback(" covers both callback( and Callback(.
     */
    public static JSONObject parseJson(String replaceFirst) {
        if (replaceFirst.equals("false")) {
            replaceFirst = "{value : false}";
        }
        else if (replaceFirst.equals("true")) {
            replaceFirst = "{value : true}";
        }
        else if (replaceFirst.contains("allback(")) {
            // strip a JSONP callback wrapper
            replaceFirst = replaceFirst.replaceFirst("(?s)^[^(]*\\((.*)\\)[\\s;]*$", "$1").trim();
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(replaceFirst);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }
}
