/*
 * Drives the progress bar of the owning ProgressWebView from the WebView's page-load progress.
 */
package com.pelrofen.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient
{
	final ProgressWebView webView;
	public ProgressChromeClient(ProgressWebView webView)
	{
		this.webView = webView;
		
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		// At 80 or above the bar is hidden; below it the bar is re-shown if hidden and set to the
		// value, e.g. 50 shows it at 50 while 85 hides it.
		if (newProgress >= 80) {  
			webView.progressBar.setVisibility(View.GONE);  
        }else {
        	if(webView.progressBar.getVisibility() == View.GONE)
        		webView.progressBar.setVisibility(View.VISIBLE);
        	webView.progressBar.setProgress(newProgress);
        }
		super.onProgressChanged(view, newProgress);
	}
}
