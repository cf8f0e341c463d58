/*
 * Web sign-in screen for a Google account that loads a server OAuth page in a WebView with
 * JavaScript enabled. onCreate reads the account name and picks the login URL and a matching URL
 * prefix by ScannerApplication.serverType. It then sets GmailOAuthWebViewClient and starts
 * GmailTokenThread, both built with this activity. dismissProgress runs GmailLoadUrlRunnable on
 * the UI thread, and goToAutoLogin hands authToken and accountName to LoginActivity as an
 * automatic "google.com" login. showSslErrorDialog lets the user proceed past or cancel an SSL
 * error.
 */
package com.pelrofen.tsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelrofen.api.CloudSession;
import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.purchase.PurchaseUtils;
import com.pelrofen.settings.TrackerUtil;

public class GmailLoginActivity extends FragmentActivity {
    WebView webView;
    boolean loginStarted = false;
    String loginUrl;
    String loginUrlPrefix;
    String authToken;
    String accountName;

    private final String tokenSuffix = "_csoat";
    private final String errorSuffix = "_csoe";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);
        Intent intent = getIntent();
        if (intent != null) {
            accountName = intent.getStringExtra("extra_account_name");
        }
        initServerUrls();
        setContentView(R.layout.gmail_auth);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings() ;
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new GmailOAuthWebViewClient(this));
        new GmailTokenThread(this).start();
    }

    void initServerUrls() {
        // Types 0 and 1 select fixed hosts, and any other value uses the default branch. Only
        // loginUrl is then passed through CloudSession.serverUrl; loginUrlPrefix is kept as chosen
        // and has no scheme.
        switch (ScannerApplication.serverType) {
        case 0:
            loginUrl = "https://www.scanhost-one.example/oauth/mlogin";
            loginUrlPrefix = "www.scanhost-one.example/oauth/mlogin?act=access&code=";
            break;
        case 1:
            loginUrl = "https://www.scanhost-two.example/oauth/mlogin";
            loginUrlPrefix = "www.scanhost-two.example/oauth/mlogin?act=access&code=";
            break;
        default:
            loginUrl = "https://w12013.scanhost-two.example/oauth/mlogin";
            loginUrlPrefix = "w12013.scanhost-two.example/oauth/mlogin?act=access&code=";
            break;
        }
        loginUrl = CloudSession.serverUrl(loginUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView together with the activity so its resources are released.
        webView.destroy();
    }

    final void dismissProgress() {
        // runOnUiThread runs the runnable at once when already on the UI thread and posts it
        // otherwise, so any thread may call this.
        runOnUiThread(new GmailLoadUrlRunnable(this));
    }

    final void goToAutoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP returns to an existing LoginActivity. This screen is not finished here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("LoginActivity.is.auto.login", true);
        intent.putExtra("LoginActivity.account.token", authToken);
        intent.putExtra("LoginActivity.account", accountName);
        intent.putExtra("LoginActivity.account.type", "google.com");
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        TrackerUtil.activityStart2(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        TrackerUtil.activityStop2(this);
        super.onStop();
    }

    private void showSslErrorDialog(Activity activity, SslErrorHandler handler) {
        // With no usable activity the SSL error is cancelled without asking, so the page load does
        // not go on.
        if (activity == null || activity.isFinishing()) {
            handler.cancel();
        } else {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(R.string.verify_failure);
            builder.setMessage(R.string.a_msg_ssl_err);
            builder.setPositiveButton(R.string.ok, new SslProceedListener(this, handler));
            builder.setNegativeButton(R.string.cancel, new SslCancelListener(this, handler, activity));
            // Non-cancelable, so the dialog closes only through one of its two buttons, each of
            // which gets the handler.
            builder.setCancelable(false);
            builder.create().show();
        }
    }
}
