/*
 * Shows a web page of account benefits above a register button, plus an underlined login link when
 * the caller passed fromac 101. The fromac value read in onCreate decides both that link and the
 * fromLogin extra handed to RegisterActivity. Both ways out of the screen start the next activity
 * and then finish this one.
 */
package com.pelrofen.tsapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.purchase2.PurchaseApi;
import com.pelrofen.purchase.PurchaseUtils;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.TrackerUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

public class RegisterBenefitActivity extends BaseActivity
  implements View.OnClickListener
{
  private String benefitUrl;
  private WebView benefitWebView;
  private int fromSource;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    PurchaseUtils.setScreenOrientation(this);
    setContentView(R.layout.benefit_main);
    // Stays 0 when there is no intent or it carries no extras.
    this.fromSource = 0;
    Intent intent = getIntent();
    if ((intent != null) && (intent.getExtras() != null))
      this.fromSource = intent.getExtras().getInt("fromac", 0);
    this.benefitWebView = (WebView)findViewById(R.id.benefitWebView);
    loadBenefitWeb();
    findViewById(R.id.register_btn).setOnClickListener(this);
    initLoginLink();
  }

  private void initLoginLink()
  {
    // Only source 101 shows the login link; any other source leaves it in its layout state.
    if (this.fromSource == 101)
    {
      TextView haveAccountText = (TextView)findViewById(R.id.have_account_text);
      haveAccountText.setOnClickListener(this);
      haveAccountText.setVisibility(View.VISIBLE);
      haveAccountText.setText(Html.fromHtml("<u>" + getString(R.string.a_msg_benifit_have_account) + "</u>"));
    }
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.have_account_text)
    {
      TrackerUtil.sendEvent2(this, "RegisterBenefitActivity", "Button Action", "RegisterBenefitActivity go to login", 2114L);
      ActionLogger.log(2114);
      goToLogin();
    }
    else if (id == R.id.register_btn)
    {
      TrackerUtil.sendEvent2(this, "RegisterBenefitActivity", "Button Action", "RegisterBenefitActivity go to register", 2110L);
      ActionLogger.log(2110);
      goToRegister();
    }
  }

  private void goToLogin()
  {
    startActivity(new Intent(this, LoginActivity.class));
    finish();
  }

  private void goToRegister()
  {
    Intent intent = new Intent(this, RegisterActivity.class);
    // Source 101 sends fromLogin false and source 0 sends true; any other value adds no extra,
    // which RegisterActivity reads with a default of false.
    if (this.fromSource == 101)
      intent.putExtra("RegisterAccountActivity.fromLogin", false);
    else if (this.fromSource == 0)
      intent.putExtra("RegisterAccountActivity.fromLogin", true);
    startActivity(intent);
    finish();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    TrackerUtil.activityStart2(this);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    TrackerUtil.activityStop2(this);
  }

  private void loadBenefitWeb()
  {
    // For a host H the URL becomes H/user/activeguide?langid=<tag>, followed directly by the net
    // param string, with &p=1 added for the paid build; no separator is inserted here between the
    // language tag and the net params.
    this.benefitUrl = String.valueOf(PurchaseApi.getWebHost()) + "/user/activeguide";
    this.benefitUrl = this.benefitUrl + "?langid=" + PurchaseUtils.getLanguageTag(this)
        + SyncUtil.getNetParam(getApplicationContext());
    if (ScannerApplication.isPayVersion())
      this.benefitUrl = this.benefitUrl + "&p=1";
    Logger.logInfo("RegisterBenefitActivity", "loadWeb url=" + this.benefitUrl);
    this.benefitWebView.loadUrl(this.benefitUrl);
    WebSettings settings = this.benefitWebView.getSettings();
    settings.setUseWideViewPort(true);
    // Overview mode is only enabled from API level 7 on.
    if (Build.VERSION.SDK_INT >= 7)
      settings.setLoadWithOverviewMode(true);
    settings.setJavaScriptEnabled(true);
    this.benefitWebView.setWebViewClient(new BenefitWebViewClient(this));
  }
}
