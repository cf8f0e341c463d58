/*
 * Hosts the browser sign-in for one Google scope, passed in the "scope" extra. onCreate builds the
 * authorization URL through GoogleAuthUtil and loads it directly. If clearToken left a logout flag
 * for the scope, it loads the logout page first and clears the flag. AuthWebViewClient then
 * handles the redirects, and TokenFetchTask saves the token and finishes the activity. The
 * package-visible fields are shared with these helper classes.
 */
package com.pelrofen.webstorage.googleaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelrofen.api.CloudSession;
import com.pelrofen.cloudservice.R;
import com.pelrofen.webstorage.util.CloudServiceUtils;

/**
 * @Description: googleAuth
 */
public class GoogleAuthActivity extends Activity{
	WebView webView;
	ProgressDialog progressDialog;
	String authUrl;
	String scope;
	  /**
	   * AuthWebViewClient sets this on the first SSL error, so the activity shows at most one SSL
	   * dialog.
	   */
	  boolean sslErrorHandled = false;;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloudServiceUtils.setOrientationForScreen(this);
		scope = getIntent().getExtras().getString("scope");
		// Without a scope the activity returns before inflating its layout, which leaves webView
		// null; onDestroy checks for that.
		if(TextUtils.isEmpty(scope))
			return;
		
		setContentView(R.layout.dropbox_auth);
		webView = (WebView)findViewById(R.id.webView);
		initWebView();
		authUrl = GoogleAuthUtil.buildAuthUrl(scope);
		SharedPreferences prefs = getSharedPreferences("camscanner",MODE_PRIVATE);
		// clearToken sets the flag under scope + "dy56y". It is reset here so the logout page
		// loads only once after each clear.
		boolean logout = prefs.getBoolean(scope + "dy56y", false);
		if(logout)
		{
			webView.loadUrl(CloudSession.serverUrl("https://accounts.google.com/Logout"));
			prefs.edit().putBoolean(scope + "dy56y", false).commit();
		}	
		else
			webView.loadUrl(authUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null)
			webView.destroy();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {
		  progressDialog = new ProgressDialog(this);
		  progressDialog.setMessage(getString(R.string.authorizing));
		  progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		  
		  WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setAllowFileAccess(true);
	        webView.setWebViewClient(new AuthWebViewClient(this));
	}
	final void showSslErrorDialog(Activity mActivity, SslErrorHandler handler) {
	    // A null or finishing activity cannot show a dialog, so the error is cancelled instead.
	    if (mActivity != null && !mActivity.isFinishing()) {
	      AlertDialog.Builder adi = new AlertDialog.Builder(mActivity);
	      adi.setTitle(R.string.verify_failure);
	      adi.setMessage(R.string.a_msg_ssl_err);
	      adi.setPositiveButton(R.string.ok, new ProceedClickListener(this,handler));
	      adi.setNegativeButton(R.string.cancel, new CancelClickListener(this, handler,
	    		  mActivity));
	      // The dialog cannot be dismissed, so one of the two buttons always answers the handler.
	      adi.setCancelable(false);

	      AlertDialog ad = adi.create();
	      ad.show();

	    } else {
	      handler.cancel();
	    }
	  }
}
