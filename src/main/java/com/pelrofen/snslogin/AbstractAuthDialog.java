/*
 * Base for web-based authorization. authorize opens a WebView on the URL the subclass builds.
 * AuthWebViewClient watches for the redirect URL and calls back into getFragment, parseAuthResult
 * and parseErrorCode, and the result reaches the AuthCallback. The package-private fields are
 * state that AuthWebViewClient, DialogCancelListener and SslCancelListener read and write. The
 * spinner shows first, and the auth dialog appears only once the first page finishes.
 */
package com.pelrofen.snslogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.pelrofen.snslogin.util.SnsUtils;
import com.pelrofen.snslogin.util.UrlParams;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 该类的子类实现对WebView授权对话框的控制。<br>
 */
public abstract class AbstractAuthDialog implements SnsAuthorizer {

    protected String appKey;
    protected String redirectUrl;
    protected URI authUrl;
    /**
     * parseAuthResult fills this object in place, so fields absent from a response keep earlier
     * values; setToken replaces it whole.
     */
    protected AccessToken token;
    protected AuthCallback callback;
    String tag;
    ProgressDialog progressDialog;
    Dialog authDialog;
    /**
     * When true, AuthWebViewClient.shouldOverrideUrlLoading keeps the WebView from following
     * links.
     */
    boolean interceptUrls = false;
    /**
     * Lets the auth dialog show only after the first finished page. An SSL cancel sets it to true
     * so the dialog stays hidden afterwards.
     */
    boolean firstPageLoaded;
    /**
     * Allows one SSL prompt at a time; the prompt's button listeners clear it.
     */
    boolean sslPromptShown = false;

    public AbstractAuthDialog(String tag) {
        // Prefixes the tag, so for example "x" logs as "SNS_x".
        this.tag = "SNS_" + tag;
        token = new AccessToken();
    }

    public AbstractAuthDialog(String tag, String appKey, String callbackUrl) {
        this(tag);
        this.appKey = appKey;
        this.redirectUrl = callbackUrl;
    }

    @Override
    public void authorize(Activity activity, int activityCode,
                          AuthCallback callback) {
        // Reset on each call so the new auth dialog is shown when its first page loads.
        firstPageLoaded = false;
        this.callback = callback;
        // Subclasses supply the URL. On null, the method returns without calling the callback.
        authUrl = buildAuthUrl(null);
        if (authUrl == null) {
            // can't get Oauth Url, we just return
            SnsUtils.logError(tag, "can't get Oauth Url");
            return;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        View rootView = inflater.inflate(R$layout.dialog_content, null);
        final WebView webView = (WebView) rootView.findViewById(R$id.webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog
                .setMessage(activity.getString(R$string.a_global_msg_loading));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the spinner stops the WebView and detaches its client, which ends the flow.
        progressDialog.setOnCancelListener(new DialogCancelListener(this, webView));

        // Created here but shown by AuthWebViewClient.onPageFinished, so the user first sees only
        // the spinner.
        authDialog = new Dialog(activity);
        authDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        authDialog.setCancelable(true);
        authDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        authDialog.setContentView(rootView);

        // The client is set before loadUrl so the first page's events, including an immediate
        // redirect, are observed.
        webView.setWebViewClient(new AuthWebViewClient(this, activity, webView));

        webView.loadUrl(authUrl.toString());
        progressDialog.show();
    }

    protected abstract URI buildAuthUrl(String[] params);

    /**
     * Appends split after each item and then trims one character, so it works as a join only for
     * one-character separators. For example, {"a","b"} with "," gives "a,b," and then "a,b". Null
     * or empty arrays give an empty string.
     */
    protected String joinStrings(String[] strArray, String split) {
        String result = "";
        if (strArray != null && strArray.length > 0) {
            for (String str : strArray) {
                result = result + str + split;
            }
            if (result.endsWith(split)) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    /**
     * get the Fragment in the returned url.
     */
    protected String getFragment(String url) {
        // Without a '#' the index is -1, so the whole url is returned.
        int index = url.lastIndexOf('#');
        return url.substring(index + 1);
    }

    /**
     * parse authorize error code when authorize failed.
     */
    protected int parseErrorCode(String fragment) {
        // Returns 0 by default; subclasses may override it to read an error from the fragment.
        return 0;
    }

    /**
     * Reads key=value pairs from the fragment. Token values are URL-decoded and uid is kept raw.
     * expires_in is seconds from now and is stored as absolute milliseconds: 3600 becomes
     * currentTimeMillis + 3,600,000. A non-numeric expires_in throws NumberFormatException.
     */
    protected void parseAuthResult(String fragment) {
        Map<String, String> params = UrlParams.parseQuery(fragment);

        if (params.containsKey("access_token")) {
            try {
                token.setAccessToken(URLDecoder.decode(
                        params.get("access_token"), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (params.containsKey("refresh_token")) {
            try {
                token.setRefreshToken(URLDecoder.decode(
                        params.get("refresh_token"), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (params.containsKey("expires_in")) {
            long expire = Long.parseLong(params
                    .get("expires_in"));
            expire = System.currentTimeMillis() + (expire * 1000);
            token.setExpiresTime(expire);
        }
        if (params.containsKey("uid")) {
            token.setUid(params.get("uid"));
        }
        // Logs only whether a token exists, not its value.
        SnsUtils.logInfo(tag, "token received: " + (token.getAccessToken() != null));
        SnsUtils.logInfo(tag, "expires at: " + token.getExpiresTime());
    }

    @Override
    public AccessToken getToken() {
        return token;
    }

    @Override
    public void setToken(AccessToken token) {
        this.token = token;
    }

    /**
     * If the activity is gone, the load is cancelled at once with no prompt. Otherwise a
     * non-cancelable dialog forces a button press. Both buttons cancel through SslCancelListener,
     * which also clears sslPromptShown.
     */
    void showSslErrorDialog(final Activity activity, final SslErrorHandler handler) {
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R$string.verify_failure);
            builder.setMessage(R$string.a_msg_ssl_err);
            builder.setPositiveButton(R$string.ok,
                    new SslCancelListener(this, handler));
            builder.setNegativeButton(R$string.cancel,
                    new SslCancelListener(this, handler));
            builder.setCancelable(false);
            builder.create().show();
        } else {
            handler.cancel();
        }
    }

}
