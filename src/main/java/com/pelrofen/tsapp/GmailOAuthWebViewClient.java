/*
 * Watches the web view during the sign-in page flow and reads the result from cookies. If a page
 * starts with a URL ending in an access-denied error, the activity closes. When a page under the
 * activity's login prefix finishes, its cookies are scanned for two names. One fills the
 * activity's auth token and the other its account name, both URL-decoded. A non-empty token logs
 * success, starts auto-login and closes; otherwise it logs failure, shows a toast and closes, and
 * then every cookie is removed.
 */
package com.pelrofen.tsapp;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.TrackerUtil;

import java.net.URLDecoder;

class GmailOAuthWebViewClient extends WebViewClient {

    final GmailLoginActivity activity;

    GmailOAuthWebViewClient(GmailLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.info("GmailLoginActivity", "onReceivedSslError = " + error);
        // This only logs the error; the base class then handles it, and by platform default that
        // cancels the load.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // This matches only when the error parameter is the last thing in the URL.
        if (url.endsWith("&error=access_denied")) {
            Logger.info("GmailLoginActivity", "onPageStarted = " + url);
            activity.finish();
        }
    }

    @SuppressWarnings("deprecation")
    public void onPageFinished(WebView view, String urls) {
        super.onPageFinished(view, urls);

        CookieSyncManager.getInstance().sync();
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(urls);
        Logger.debug("GmailLoginActivity", "onPageFinished url=" + urls);
        // Pages outside the login prefix, and pages without cookies, are ignored, so pages along
        // the way don't end the flow.
        if (cookies == null || urls == null || !urls.contains(activity.loginUrlPrefix)) {
            return;
        }

        String[] arr = cookies.split(";");
        if (arr == null) {
            return;
        }
        int len = arr.length;
        if (len <= 0) {
            return;
        }

        String[] arr2;
        for (int i = 0; i < len; ++i) {
            // A limit of 2 splits on the first '=' only, so a value containing '=' stays whole,
            // e.g. "a=b=c" gives "a" and "b=c"; pairs without '=' are skipped.
            arr2 = arr[i].split("=", 2);
            if (arr2 == null || arr2.length != 2) {
                continue;
            }

            if (arr2[0] != null) {
                // Every space is removed, including the one after each ';' separator, so the names
                // compare exactly; spaces inside values are removed too.
                arr2[0] = arr2[0].replaceAll(" ", "");
            }
            if (arr2[1] != null) {
                arr2[1] = arr2[1].replaceAll(" ", "");
            }
            if (arr2[0].equalsIgnoreCase("_csoat")) {
                activity.authToken = arr2[1];
                // Decoding turns '+' into a space and percent escapes into characters; if a later
                // cookie has the same name, it overwrites an earlier one.
                activity.authToken = URLDecoder.decode(activity.authToken);
            } else if (arr2[0].equalsIgnoreCase("_csoe")) {
                activity.accountName = arr2[1];
                activity.accountName = URLDecoder.decode(activity.accountName);
            }
        }

        Logger.debug("GmailLoginActivity", "onPageFinished mRefreshToken empty=" + TextUtils.isEmpty(activity.authToken) + " mAccount=" + activity.accountName);
        // Any page under the prefix that reaches this point finishes the activity, whether or not
        // a token was found.
        if (!TextUtils.isEmpty(activity.authToken)) {
            TrackerUtil.sendEvent2(activity, "GmailLoginActivity", "Normal Action",
                    "Gmail oauth Success", 2137);
            ActionLogger.log(2137);
            activity.goToAutoLogin();
            activity.finish();
        } else {
            TrackerUtil.sendEvent2(activity, "GmailLoginActivity", "Normal Action",
                    "Gmail oauth Error", 2135);
            ActionLogger.log(2135);
            Toast.makeText(activity, R.string.c_gmail_msg_email_login_failed, Toast.LENGTH_SHORT).show();
            activity.finish();
        }

        // This runs after finish() has been requested and removes every cookie in the web view
        // store, so the next load starts without this session's cookies.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager2 = CookieManager.getInstance();
        cookieManager2.removeAllCookie();
    }
}
