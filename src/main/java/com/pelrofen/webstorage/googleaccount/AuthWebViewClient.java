/*
 * Watches the sign-in WebView of GoogleAuthActivity to finish the OAuth code flow. When a page
 * load starts at the localhost:9004 redirect, the authorization code is cut from the URL, cookies
 * are cleared and TokenFetchTask exchanges the code. A redirect without a code closes the
 * activity. The sign-in and logout pages lead back to the activity's authorization URL, and SSL
 * errors go to a one-time dialog.
 */
package com.pelrofen.webstorage.googleaccount;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrofen.api.CloudSession;
import com.pelrofen.webstorage.util.CloudServiceUtils;

class AuthWebViewClient extends WebViewClient {
	  final GoogleAuthActivity activity;
	  
	AuthWebViewClient(GoogleAuthActivity activity) {
		super();
		this.activity = activity;
	}


	  /**
	   * 处理webview https 问题
	   */
	  @Override
	  public void onReceivedSslError(WebView view, final SslErrorHandler handler,
	      SslError error) {
	    CloudServiceUtils.logDebug("GoogleAuthActivity","onReceivedSslError = "+error);
	    // Only the first SSL error of the activity opens the dialog. Later errors are cancelled at
	    // once, so dialogs never stack.
	    if (!activity.sslErrorHandled) {
	    	activity.sslErrorHandled = true;
	    	activity.showSslErrorDialog(activity, handler);
	    } else {
	    	handler.cancel();
	    }
	  }

	    /**
	     * 处理启动重定向流程
	     */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if(url.contains("http://localhost:9004/")) {
			if(url.contains("code=")){
				activity.webView.stopLoading();
				// Everything after the first "code=" is kept, so any parameters that follow the
				// code stay in the value. For example, ".../?code=abc" gives "abc".
				String code = url.split("code=")[1];
				CloudServiceUtils.logVerbose("GoogleAuthActivity","onPageStarted code received");
				//删除Cookie
				CookieSyncManager.createInstance(activity);
				CookieManager cookieManager = CookieManager.getInstance();
				// With all cookies removed, the next authorization starts without a signed-in
				// session.
				cookieManager.removeAllCookie();
				new TokenFetchTask(activity).execute(code);
			}else {
				activity.webView.stopLoading();
				activity.finish();
				CloudServiceUtils.logVerbose("GoogleAuthActivity","onPageStarted url do not contains code= ");
			}
				
		}else if(url.equals(CloudSession.serverUrl("https://accounts.google.com/Login"))){
			// Reaching the sign-in page stops that load and starts the authorization URL instead.
			activity.webView.stopLoading();
			activity.webView.loadUrl(activity.authUrl);
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// When the logout page finishes, which GoogleAuthActivity loads after clearToken, the
		// authorization page is loaded so the user signs in again.
		if(url.equals(CloudSession.serverUrl("https://accounts.google.com/Logout"))){
			activity.webView.loadUrl(activity.authUrl);
		}
	}
}
