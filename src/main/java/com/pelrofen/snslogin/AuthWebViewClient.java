/*
 * Drives the authorization WebView for an AbstractAuthDialog. When a page starts, it spots the
 * redirect URL, hands the fragment to the owner for parsing and reports to the owner's callback.
 * When pages finish, it closes the spinner and shows the auth dialog the first time. SSL errors go
 * through a single prompt. It reads and writes the owner's package fields directly.
 */
package com.pelrofen.snslogin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrofen.snslogin.util.SnsUtils;

import java.net.URLDecoder;

class AuthWebViewClient extends WebViewClient {
    private final Activity activity;
    private final WebView webView;
    final AbstractAuthDialog owner;

    AuthWebViewClient(AbstractAuthDialog owner, Activity activity, WebView webView) {
        super();
        this.owner = owner;
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        SnsUtils.logError(owner.tag, "onReceivedSslError mShowConfirmDialog "
                + owner.sslPromptShown);
        // Later errors that arrive while a prompt is open get no prompt of their own and are
        // cancelled.
        if (!owner.sslPromptShown) {
            owner.sslPromptShown = true;
            owner.showSslErrorDialog(activity, handler);
        } else {
            handler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        SnsUtils.logInfo(owner.tag, "shouldOverrideUrlLoading   url:" + url);
        // Returning true stops the WebView from loading the URL itself.
        if (owner.interceptUrls) {
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        SnsUtils.logInfo(owner.tag, "onPageStarted url = " + URLDecoder
                .decode(url));
        // Only the part before '?' is compared, so text in the query cannot trigger a match; the
        // comparison is a substring match.
        String[] parts = url.split("\\?");
        String baseUrl = parts != null && parts.length > 0 ? parts[0] : url;
        // check if the url is the redirect url
        if (baseUrl.contains(owner.redirectUrl)) {
            // Dismissed on any redirect, success or error, before the result is reported.
            owner.authDialog.dismiss();
            String fragment = owner.getFragment(url);
            // The check looks anywhere in the URL, while the values are read from the fragment.
            // stopLoading keeps the redirect page from loading.
            if (url.contains("access_token=")) {
                webView.stopLoading();
                owner.parseAuthResult(fragment);
                owner.callback.onSuccess(owner.token);
            } else {
                // authorize error
                webView.stopLoading();
                SnsUtils.logInfo(owner.tag,
                        "onPageStarted url with auth error ");
                // parseErrorCode returns 0 unless the subclass overrides it.
                owner.callback.onError(owner.parseErrorCode(fragment));
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        SnsUtils.logInfo(owner.tag, "onPageFinished   url:" + url);
        // Any exception from the dismiss is caught and printed, so page handling continues.
        try {
            if (owner.progressDialog.isShowing()) {
                owner.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first finished page shows the auth dialog. SslCancelListener sets the flag so
        // the dialog stays hidden after a cancelled prompt.
        if (!owner.firstPageLoaded) {
            owner.firstPageLoaded = true;
            if (!owner.authDialog.isShowing()) {
                owner.authDialog.show();
            }
        }
    }
}
