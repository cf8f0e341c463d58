/*
 * Loads the web payment page for the chosen method in a WebView, exposes a JavaScript bridge named
 * purchasevip, and checks the order state in a background thread when Back is pressed.
 * onCreateView fixes the language tag and a unique id, then builds and loads the page URL.
 * setPurchaseMethod rebuilds the URL and reloads the page. Results come back through
 * notifyPurchaseResult, which moves them to the UI thread.
 */
package com.pelrofen.purchase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.app.ProgressDialog2;

public class WebPurchaseFragment extends Fragment
{
    private WebView webView;
    public int purchaseMethod = -1;
    public String languageCode;
	public String uniqueId;
    /**
     * onCreateView replaces this with the web host plus /mpay/vp; handleKeyDown only logs whether
     * the current URL contains it.
     */
    private static String finalUrl = "http://www.app.example/mpay/vp";
    boolean purchaseFinished = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	finalUrl = com.pelrofen.purchase2.PurchaseApi.getWebHost() + "/mpay/vp";
        languageCode = PurchaseUtils.getLanguageTag(getActivity());
        // The id is built once per view, so every reload for a new method sends the same
        // unique_id.
        uniqueId = buildUniqueId();
        PurchaseUtils.logDebug("WebPurchaseFragment", "mUniqueId = " + uniqueId);
        
        View rootView = inflater.inflate(R.layout.vip_web_purchase, null);
  	  ProgressDialog2 progress = new ProgressDialog2(getActivity());
  	  progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
  	  progress.setMessage(getString(R.string.a_global_msg_loading));

        webView = (WebView)rootView.findViewById(R.id.web);
        // Enable JavaScript of webview
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.requestFocus();
        webView.setWebViewClient(new PurchaseWebViewClient(this));
        //Add an interface for js
        webView.addJavascriptInterface(new PurchaseJsBridge(this), "purchasevip");
        
        generateUrlAndLoad();
        return rootView;
    }
    
    /**
     * Activities call this before or after the view exists; before it exists, the URL is only
     * built and logged, and onCreateView loads it later.
     */
    public void setPurchaseMethod(int method) {
    	purchaseMethod = method;
    	generateUrlAndLoad();
    }

    String currentUrl;
	/**
	 * Example: property P, product Q, user U, tag en and method 6 give
	 * /mpay/pp?property_id=P&product_id=Q&user_id=U&langid=en&unique_id=<id>&method=stripe&_cn=
	 * plus the country code and the network parameter.
	 */
	private void generateUrlAndLoad()
    {
    	// unique_id is the uniqueId that PurchaseCheckThread later asks the order state of.
    	currentUrl = com.pelrofen.purchase2.PurchaseApi.getWebHost() + "/mpay/pp?" +
	    	    "property_id=" + PurchaseApi.getPropertyId() + "&" +
	            "product_id=" + PurchaseApi.getProductId() + "&" +
	            "user_id=" + PurchaseApi.getUserId() + "&" +
	            "langid=" + languageCode + "&" +
	            "unique_id=" + uniqueId + "&" +
	            "method=" + getMethodName();
    	
    	currentUrl = currentUrl + "&_cn=" + PurchaseApi.getCountryCode() + 
    			PurchaseUtils.getNetworkParam(getActivity());
        
    	PurchaseUtils.logDebug("WebPurchaseFragment", "generateUrlAndLoad mCurrentUrl = " + currentUrl);
        
    	// The page loads only when the view exists and the stored purchase values pass the check;
    	// otherwise the new URL is kept and only logged.
    	if ((webView != null) && PurchaseUtils.checkPurchaseParams2()) {
            webView.loadUrl(currentUrl);
        }
    	else {
    		PurchaseUtils.logDebug("WebPurchaseFragment", "generateUrlAndLoad Invalid Params");
    	}
    }
    
    private String getMethodName()
    {
    	// METHOD_GOOGLE_PLAY and any unknown value, including the initial -1, map to paypal.
    	if (purchaseMethod == PurchaseApi.METHOD_ALIPAY) {
    		return "alipay";
    	} else if(purchaseMethod == PurchaseApi.METHOD_STRIPE) {
    		return "stripe";
    	} 
    	else { //default is paypal
    		return "paypal";
    	}
    }
    
    /**
     * Returns true only for Back, which the hosting activity then treats as handled. The spinner
     * made here goes to PurchaseCheckThread, and cancelling it goes to CancelDialogListener.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event)
    {
    	boolean ret = true;
    	
    	PurchaseUtils.logDebug("WebPurchaseFragment", "onKeyDown() mCurrentUrl = " + currentUrl);
    	PurchaseUtils.logDebug("WebPurchaseFragment", "onKeyDown() FINAL_URL = " + finalUrl);
    	PurchaseUtils.logDebug("WebPurchaseFragment", "onKeyDown() purchaseFinished = "
    			+ ((currentUrl != null) && (currentUrl.contains(finalUrl))));
		
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
      	  ProgressDialog2 progress = new ProgressDialog2(getActivity());
      	  progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      	  progress.setMessage(getString(R.string.msg_check_order));

      	  try
      	  {
            // show can throw when the window is gone; the exception is logged and the check thread
            // still starts.
            progress.show();
      	  }
      	  catch (Exception ex)
      	  {
      		  PurchaseUtils.logException("WebPurchaseFragment", "progress.show", ex);
      	  }
      	  
      	  progress.setOnCancelListener(new CancelDialogListener(this));
      	  PurchaseCheckThread check = new PurchaseCheckThread(this, progress);
      	  check.start();
        }
        else
        	ret = false;
        
        return ret;
    }
    
    public void notifyPurchaseResult(boolean success) {
    	// Runs FinishPurchaseRunnable on the UI thread, so a caller on another thread can report
    	// the result.
    	getActivity().runOnUiThread(new FinishPurchaseRunnable(this, success));
    }

	/**
	 * MD5 of user id, property id and the current time in whole seconds, joined by dashes, such as
	 * U-P-1000 at 1000 seconds. Two builds in the same second for the same user and property
	 * therefore give the same id.
	 */
	private String buildUniqueId()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(PurchaseApi.getUserId()).append('-');
        buf.append(PurchaseApi.getPropertyId()).append('-');
        buf.append((System.currentTimeMillis()) / 1000);
		return PurchaseUtils.md5(buf.toString());
    }

    // SSL error dialog show
    void showSslErrorDialog(Activity context,final SslErrorHandler handler) {
        // Without a live activity the SSL error is cancelled at once, which stops the load instead
        // of waiting on a dialog that cannot show.
        if (context == null || context.isFinishing()) {
            handler.cancel();
            return;
        }
        AlertDialogBuilder builderSSL = new AlertDialogBuilder(context);
        builderSSL.setTitle(R.string.verify_failure);
        builderSSL.setMessage(R.string.a_msg_ssl_err);
        builderSSL.setPositiveButton(
        		R.string.ok,  new SslCancelListener(this, handler, context));
        builderSSL.setCancelable(false);
        builderSSL.create().show();
    }
}
