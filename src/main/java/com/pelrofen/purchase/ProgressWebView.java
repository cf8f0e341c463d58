/*
 * Builds a WebView that holds its own horizontal progress bar as a child view and installs a
 * ProgressWebChromeClient that updates the bar. On each scroll the view moves the bar, so it stays
 * at the top-left of the visible area.
 */
package com.pelrofen.purchase;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 *  WebView —— 带有进度条的webview
 */
public class ProgressWebView extends WebView {
    
    ProgressBar progressBar;
    
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 20 high on large screens and 30 otherwise, full width, placed at 0,0 in this
        // view's absolute layout.
        if (PurchaseUtils.isLargeScreen(context)) {
        	progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT, 20, 0, 0));
        } else {
        	progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT, 30, 0, 0));
        }

        // 将progressbar放置到webview界面中，并在滚动时更新其位置，使其跟随webview滚动
        addView(progressBar);
        setWebChromeClient(new ProgressWebChromeClient(this));
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Copying the scroll offsets into the bar's x and y keeps it in view; scrolled to 0,400,
        // the bar sits at y 400.
        LayoutParams lp = (LayoutParams)progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
    
}
