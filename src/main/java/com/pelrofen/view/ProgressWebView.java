/*
 * A WebView that carries a full-width horizontal ProgressBar, 30 pixels high, as a child, and
 * installs a ProgressChromeClient built with this view. onScrollChanged moves the bar to the
 * current scroll offset, so it stays at the top of the visible area as content scrolls.
 */
package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView
{
	ProgressBar progressBar;
	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
	    progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,30,0,0));
	    addView(progressBar);
	    setWebChromeClient(new ProgressChromeClient(this));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		LayoutParams lp=(LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
