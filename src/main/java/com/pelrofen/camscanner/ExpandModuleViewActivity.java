package com.pelrofen.camscanner;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import com.pelrofen.settings.Logger;
import com.pelrofen.purchase.PurchaseUtils;

public class ExpandModuleViewActivity extends ActionBarActivity
{

    private String targetUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.online_app_star_main);
        this.targetUrl = getIntent().getStringExtra("targeturl");
        getSupportActionBar().setTitle(
                getIntent().getStringExtra("tagetkfkalabel"));
        Logger.log("UseStoryActivity", "target url = "+this.targetUrl);
        loadWebView();
    }

    private void loadWebView(){
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new ExpandModuleWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(targetUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
