/*
 * Shows the premium upgrade screen and drives a subscription purchase from it. onCreate takes the
 * account uid and the stored VIP info array from storage or from the saved state. It then inflates
 * either a premium-details stub or a basic stub with monthly and yearly buttons, and loads a
 * bundled locale page plus, when logging is enabled, a remote guide page. A button click goes
 * through startPurchase, which requires a logged-in account, then computeExpireTime and
 * checkRepurchase, and ends in startPurchaseFlow, which hands off to market billing or to
 * PurchaseApi. The fields userId, propertyId, productId, expireTime and purchaseInfo are shared
 * across these steps, and all of them must be set before checkPurchaseParams passes.
 */
package com.pelrofen.tsapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.billing.BillingUtil;
import com.pelrofen.camscanner.BaseActionbarActivity;
import com.pelrofen.camscanner.BillingHelpActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.service.BuyVipService;
import com.pelrofen.camscanner.util.AppConfig;
import com.pelrofen.camscanner.util.Util;
import com.pelrofen.plugin.PluginManager;
import com.pelrofen.purchase.PurchaseApi;
import com.pelrofen.purchase.PurchaseUtils;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.TrackerUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountUpgradeLocalActivity extends BaseActionbarActivity implements View.OnClickListener 
{
	private final static String TAG = "AccountUpgradeLocalActivity";
	private static final String UPGRADE_PREMIUM_CATEGORY = "UpgradeAccountToPremium";
	private static final String ACTION_CATEGORY = "Button Action";
	/**
	 * Bundled asset pages that initLocaleWebView picks from the default locale; the English page
	 * is the fallback for any locale it does not match.
	 */
	private static final String LOCALE_ZH_CN = "file:///android_asset/vip/vip_zh_cn.html";
	private static final String LOCALE_ZH_TW = "file:///android_asset/vip/vip_zh_tw.html";
	private static final String LOCALE_EN_US = "file:///android_asset/vip/vip_en_us.html";
	private static final String LOCALE_DE_DE = "file:///android_asset/vip/vip_de.html";
	private static final String LOCALE_FR_FR = "file:///android_asset/vip/vip_fr.html";
	private static final String LOCALE_JA_JP = "file:///android_asset/vip/vip_ja.html";
	private static final String LOCALE_KO_KR = "file:///android_asset/vip/vip_ko.html";
	
	private WebView localeWebView;
	private WebView premiumWebView;
	/**
	 * Account uid, filled from sync storage in onCreate or onResume or restored from the saved
	 * state under "UID", and sent in the guide URL and the purchase payloads.
	 */
	String userId;
	private String propertyId = "CamScanner_VIP";
	private String productId;
	private String expireTime;
	/**
	 * Stays "0" until parseWebVersion finds a webver pair; startPurchaseFlow parses it as an int
	 * and stores it under KEY_VIP_PAGE_VERSION.
	 */
	private String webVersion = "0";
	
	GooglePlayCallback activityHelper = new GooglePlayCallback(this); 
	Intent serviceIntent;
	UpgradePurchaseListener purchaseListener;
	/**
	 * VIP info array from SyncUtil.getVipInfo. Index 0 is compared with 0 to 3 and index 2 with
	 * -1, and index 1 or 2 is the base from which the new expiry is counted.
	 */
	private long[] purchaseInfo;
	
	boolean premiumFlag = false;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		PurchaseUtils.setScreenOrientation(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		Util.setHiddenKeyboard(this);
		
		// On a fresh start the uid and VIP info come from storage. If loadPurchaseInfo rejects the
		// VIP info, an AccountSyncThread is started in the background and passed false.
		if (savedInstanceState == null)
		{
			userId = SyncUtil.getAccountUid(getApplicationContext());
			Logger.logDebug(TAG,"mUid get from sharedPrefrence is " + userId);
			
			boolean isPurchaseInfoLoaded = loadPurchaseInfo();
			if (!isPurchaseInfoLoaded)
			{
				AccountSyncThread thread = new AccountSyncThread(this,
						isPurchaseInfoLoaded);
				thread.start();
			}
		}
		else
		{
			// After recreation the four purchase strings come back under the keys
			// onSaveInstanceState wrote. purchaseInfo is not restored here; startPurchase re-reads
			// it before any check uses it.
			userId = savedInstanceState.getString("UID");
			propertyId = savedInstanceState.getString("PROPERTY_ID");
			productId = savedInstanceState.getString("PRODUCT_ID");
			expireTime = savedInstanceState.getString("EXPIRE");	
		}
		
		if(SyncUtil.isVipActive(getApplicationContext()))
		{
			getSupportActionBar().setTitle(R.string.a_label_premium_description);
		}
		else
		{
			getSupportActionBar().setTitle(R.string.a_label_upgrade_to_premium);
		}
		
		// The layout must be set before the stub inflation and the findViewById calls below.
		setContentView(R.layout.account_upgrade_native);
		
		// Only one of the two stubs is inflated, so only the premium details or only the purchase
		// buttons exist in the view tree.
		if (SyncUtil.isVipRenew(getApplicationContext()))// VIP 用户
		{
			initPremiumAccountView();
		}
		else
		{
			initBasicAccountView();
		}
		
		initLocaleWebView();
		loadPremiumWebView();
		
		// Beta builds and builds with purchase hidden remove the purchase button and hint; the
		// null checks let layouts without those views pass.
		if (AppConfig.betaApk || !AppConfig.showPurchase)
		{
			View btnPurchase = findViewById(R.id.purchase_button);
			View tvHint = findViewById(R.id.txt_account_purchase_hint);
			if (btnPurchase != null)
			{
				btnPurchase.setVisibility(View.GONE);
			}
			if (tvHint != null)
			{
				tvHint.setVisibility(View.GONE);
			}
		}
	}
	
	private void initLocaleWebView()
	{
		// Matching uses Locale.equals, so only the exact locales listed match. For example zh_CN
		// gives the simplified page, zh or zh_TW the traditional page, and de_AT falls back to
		// English. The method runs again on every configuration change.
		localeWebView = (WebView)findViewById(R.id.web_account_feature_locale);
		localeWebView.getSettings().setJavaScriptEnabled(true);
		
		String targetUrl = LOCALE_EN_US;
		Locale locale = Locale.getDefault();
		if (locale.equals(Locale.SIMPLIFIED_CHINESE))
		{
			targetUrl = LOCALE_ZH_CN;
		}
		else if (locale.equals(Locale.TRADITIONAL_CHINESE)
				|| locale.equals(Locale.CHINESE))
		{
			targetUrl = LOCALE_ZH_TW;
		}
		else if (locale.equals(Locale.GERMAN)
				|| locale.equals(Locale.GERMANY))
		{
			targetUrl = LOCALE_DE_DE;
		}
		else if (locale.equals(Locale.FRENCH)
				|| locale.equals(Locale.FRANCE))
		{
			targetUrl = LOCALE_FR_FR;
		}
		else if (locale.equals(Locale.JAPAN)
				|| locale.equals(Locale.JAPANESE))
		{
			targetUrl = LOCALE_JA_JP;
		}
		else if (locale.equals(Locale.KOREA)
				|| locale.equals(Locale.KOREAN))
		{
			targetUrl = LOCALE_KO_KR;
		}
		localeWebView.loadUrl(targetUrl);
	}
	
	private void loadPremiumWebView()
	{
		// The remote guide page is set up only when logging is enabled; otherwise premiumWebView
		// stays null.
		if (Logger.isLogEnabled(this))
		{
			premiumWebView = (WebView)findViewById(R.id.web_account_feature);
			premiumWebView.getSettings().setJavaScriptEnabled(true);
	        premiumWebView.setWebViewClient(new AccountUpgradeWebViewClient(this));
	        // The query carries the property id, the user id (or -1 when none), the device id,
	        // full or lite build, the app version and a language tag, with getNetParam's output
	        // appended directly.
	        String premiumUrl = com.pelrofen.purchase2.PurchaseApi.getWebHost()
	        		+ "/mpay/guidepremium?" + "property_id=" + propertyId + "&user_id="
					+ (userId != null? userId : -1) + "&deviceId=" + ScannerApplication.deviceId
					+ "&prch=" + (ScannerApplication.isFullVersion() ? "full" : "lite")
					+ "&app_version=" + this.getString(R.string.app_version)
					+ "&lang=" + PurchaseUtils.getLanguageTag(this)
					+ SyncUtil.getNetParam(getApplicationContext());
	        
	        Logger.logDebug(TAG, premiumUrl);
	        premiumWebView.loadUrl(premiumUrl);
		}
	}
	
	/**
	 * Hides the bundled page and shows the remote one; it needs both web views to have been set by
	 * the init and load methods.
	 */
	final void switchToPremiumView()
    {
    	localeWebView.setVisibility(View.GONE);
    	premiumWebView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Splits the string on & and takes the text after = in any pair containing webver; the last
     * such pair wins, so "a=1&webver=3" sets webVersion to "3".
     */
    void parseWebVersion(String params)
    {
        String[] kvPaires = params.split("&");
        for (String s: kvPaires)
        {
        	if (s.contains("webver"))
        	{
        		String[] p = s.split("=");
        		webVersion = p[1];
        	}
        }
        Logger.logDebug(TAG, "mWebVersion=" + webVersion);
    }
    
	private void initBasicAccountView()
	{
		// Inflates the basic stub and sends both buttons to onClick. It then relabels each button
		// from its cached price bundle; a missing bundle leaves the layout's own label.
		ViewStub viewStub = (ViewStub)findViewById(R.id.stub_account_basic);
		viewStub.inflate();
		
		Button btnPurchaseMonth = (Button)findViewById(R.id.vip_month);
		Button btnPurchaseYear = (Button)findViewById(R.id.vip_year);
		
		btnPurchaseMonth.setOnClickListener(this);
		btnPurchaseYear.setOnClickListener(this);
		
		// 再读价格
		Bundle monthObj = SyncUtil.getProductPriceBundle(this,
				"CamScanner_VIP_1M");
		Bundle yearObj = SyncUtil.getProductPriceBundle(this,
				"CamScanner_VIP_1Y");
		
		// 获取价格
		if (monthObj != null)
		{
			String currencyString = monthObj.getString("currency");
			float priceMonth = monthObj.getFloat("price");
			// CNY prices get a yuan-per-month suffix and no currency code; other currencies read
			// like "USD 4.99/month".
			if ("CNY".equalsIgnoreCase(currencyString))

			{
				btnPurchaseMonth.setText(new StringBuilder().append(
						priceMonth).append("元/月").toString());
			}
			else
			{
				btnPurchaseMonth.setText(new StringBuilder().append(currencyString)
						.append(" ").append(priceMonth).append("/month").toString());
			}
		}
		if (yearObj != null)
		{
			String currencyString = yearObj.getString("currency");
			float priceYear = yearObj.getFloat("price");
			// Same labelling rule as the monthly button, with per-year suffixes.
			if ("CNY".equalsIgnoreCase(currencyString))
			{
				btnPurchaseYear.setText(new StringBuilder().append(
						priceYear).append("元/年").toString());
			}
			else
			{
				btnPurchaseYear.setText(new StringBuilder().append(currencyString)
						.append(" ").append(priceYear).append("/year").toString());
			}
		}
		
	}
	
	private void initPremiumAccountView()
	{
		// Inflates the premium stub and fills in the account name and the VIP start date,
		// formatted yyyy-MM-dd after the enable-time label.
		ViewStub viewStub = (ViewStub)findViewById(R.id.stub_account_premium);
		viewStub.inflate();
		
		TextView accountView = (TextView)findViewById(R.id.sub_account_name);
		accountView.setText(SyncUtil.getAccount(getApplicationContext()));
		
		TextView vipInitTimeView = (TextView)findViewById(R.id.sub_init_time);
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		vipInitTimeView.setText(this.getString(R.string.a_global_title_premium_enable_time)
        		+ ":" + formater.format(SyncUtil.getVipInitialTime(getApplicationContext())));
	}
	
	private void startPurchase(String productId)
	{
		// Without a login it only shows a dialog offering login and returns.
		if (!SyncUtil.isAccountLoggedIn(this))
		{
			Dialog dialog = new AlertDialogBuilder(this)
					.setTitle(R.string.a_global_title_notification)
					.setMessage(R.string.a_global_msg_login_for_premium)
					.setCancelable(true)
					.setPositiveButton(R.string.a_msg_login_account,
							new VipUpgradeClickListener(this))
					.setNegativeButton(R.string.a_btn_do_later, null).create();
			dialog.show();
			return;
		}
		
		// Re-reads the VIP info so the checks below use current values. An empty product id stops
		// here; an unknown one is handled inside computeExpireTime.
		purchaseInfo = SyncUtil.getVipInfo(getApplicationContext());
		Logger.logDebug(TAG, "JSPurchaseBegin  product_id=" + productId);
		
		if (!TextUtils.isEmpty(productId))
		{
			this.productId = productId.trim();
			if (computeExpireTime())
			{
				checkRepurchase();
			}
		}
	}
	
	private boolean checkPurchaseParams()
	{
		// All four strings must be non-empty and must not be the text "null", and the VIP info
		// must pass the same two tests loadPurchaseInfo uses. purchaseInfo must be non-null before
		// this runs.
		boolean flag = isParamValid(userId) && isParamValid(propertyId)
				&& isParamValid(productId) && isParamValid(expireTime)
				&& (purchaseInfo[0] != 0)
				&& (purchaseInfo[2] != -1);
		Logger.logDebug(TAG, "checkPurchaseParams()  " + flag);
		return flag;
	}
	
	private boolean isParamValid(String s)
	{
		Logger.logDebug(TAG, "check params: " + s);
		// Empty and the literal null in any letter case both count as invalid.
		return !TextUtils.isEmpty(s) && !"null".equalsIgnoreCase(s);
	}
	
	private boolean computeExpireTime()
	{
		// subscription length in seconds: 365 days or 30 days
		long seconds;
		if ("CamScanner_VIP_1Y".equalsIgnoreCase(productId))
		{
			seconds = 31536000;
		}
		else if ("CamScanner_VIP_1M".equalsIgnoreCase(productId))
		{
			seconds = 2592000;
		}
		else
		{
			// Unknown product ids finish the activity on the UI thread and return false, so no
			// purchase starts.
			runOnUiThread(new FinishActivityRunnable(this));
			return false;
		}

		// the new expiry starts from a different base time depending on the account state
		if (purchaseInfo[0] == 1)
		{
			// State 1 adds the length to index 1. For example, index 1 = 1000 with the monthly
			// product gives 1000 + 2592000 = "2593000".
			long endTime = purchaseInfo[1] + seconds;
			expireTime = "" + endTime;
		}
		else if ((purchaseInfo[0] == 3) || (purchaseInfo[0] == 2))
		{
			// States 2 and 3 add the length to index 2 instead; any other state leaves expireTime
			// unchanged yet still returns true.
			long endTime = purchaseInfo[2] + seconds;
			expireTime = "" + endTime;
		}
		return true;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Writes the four strings onCreate reads back under the same keys; purchaseInfo and
		// webVersion are not saved.
		outState.putString("UID", userId);
		outState.putString("PROPERTY_ID", propertyId);
		outState.putString("PRODUCT_ID", productId);
		outState.putString("EXPIRE", expireTime);
		super.onSaveInstanceState(outState);
	}
	
	private void checkRepurchase()
	{
		// With VIP active and more than 7 days left, a dialog showing the current end date must be
		// confirmed before anything proceeds. At 7 days or fewer the flow starts at once.
		if (SyncUtil.isVipActive(getApplicationContext())
				&& (SyncUtil.getVipRemainingDays(getApplicationContext()) > 7))
		{
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			String msg = getString(R.string.a_msg_purchase_premium_again,
					formater.format(SyncUtil.getVipEndTime(getApplicationContext())));
			Dialog dialog = new AlertDialogBuilder(this)
					.setTitle(R.string.a_global_title_notification)
					.setMessage(msg)
					.setCancelable(true)
					.setPositiveButton(R.string.a_msg_long_click_appstar,
							new UpgradeDialogClickListener(this))
					.setNegativeButton(R.string.a_btn_do_later, null)
					.create();
			dialog.show();
		}
		else
		{
			startPurchaseFlow();
		}
	}
	
	private void purchaseByGooglePlay()
	{
		// Logs the tracking event, then hands this activity to startIapActivity, which rechecks
		// the parameters.
		TrackerUtil.sendEvent2(this, UPGRADE_PREMIUM_CATEGORY, ACTION_CATEGORY, "Purchase premium by googleplay", 13110L);
		ActionLogger.log(13110);
        startIapActivity(AccountUpgradeLocalActivity.this);
	}
	
	final void startPurchaseFlow()
	{
        // Failed parameters show a server-unavailable toast and stop before any tracking or
        // billing.
        if (!checkPurchaseParams())
        {
    		int msgId = R.string.c_sync_msg_server_unavail;
    		Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
            Logger.logDebug(TAG, "checkPurchaseParams false");
    		return;
        }
        
        TrackerUtil.sendEvent2(this, UPGRADE_PREMIUM_CATEGORY, ACTION_CATEGORY, "PremiumBenefit click buy button", 13101L);
        ActionLogger.log(13101);
		try
		{
			// A non-numeric webVersion only logs the exception; the purchase still continues.
			int pageVersion = Integer.valueOf(webVersion);
	        PreferenceManager.getDefaultSharedPreferences(this)
	        	.edit().putInt("KEY_VIP_PAGE_VERSION", pageVersion).commit();
		}
		catch (Exception ex)
		{
			Logger.logException(TAG, ex);
		}

		// The listener is created once and reused across purchases.
		if (purchaseListener == null)
		{
			purchaseListener = new UpgradePurchaseListener(this);
		}
		// The is_market_payment_only resource picks market billing. Otherwise the listener is
		// registered before PurchaseApi.startPurchase is called.
		if (this.getResources().getBoolean(R.bool.is_market_payment_only))
		{
			purchaseByGooglePlay();
		}
		else
		{
	        PurchaseApi.setPurchaseListener(purchaseListener);
	        PurchaseApi.startPurchase(userId, propertyId, productId,
	        		AppConfig.vendor, expireTime, this);
		}
	}
	
	void launchPluginPurchase(Activity activity)
	{
		// Checks the billing plugin's installed version. No version shows the install dialog
		// (request 100), exactly "1.1" shows the update dialog (request 101), and any other
		// version launches the plugin purchase.
		String version = PluginManager.getPluginVersion(
        		getApplicationContext(), "com.pelrofen.csbilldt");
        if (version == null)
        {
        	BillingUtil.showInstallPluginDialog(activity, 100);
        }
        else if ("1.1".equals(version))
        {
        	BillingUtil.showUpdatePluginDialog(activity, 101,
					new PurchaseDialogClickListener(this, activity));
        }
        else
        {
        	launchIapApp(activity);
        }
	}
	
	void startIapActivity(Activity activity)
	{
        if (!checkPurchaseParams())
        {
    		int msgId = R.string.c_sync_msg_server_unavail;
    		Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
            return;
        }
        
        // Binds the billing service through BuyVipService before opening the billing screen.
        serviceIntent = new Intent(activity, BuyVipService.class);
        BillingUtil.bindBillingService(getApplicationContext(), serviceIntent,
        		new IabServiceConnection(this));
        
        Intent intent = new Intent(this, BillingHelpActivity.class);
        // The yearly product id maps to the yearly store id; every other id, monthly included,
        // maps to the monthly one.
        String productIdGP = "CamScanner_VIP_1Y"
        		.equalsIgnoreCase(productId)?
        		"com.pelrofen.camscanner.yearly" :
        		"com.pelrofen.camscanner.monthly";
        intent.putExtra("IAP.PRODUCT_ID", productIdGP);
        intent.putExtra("IAP.PRODUCT_TYPE", "subs");
        intent.putExtra("IAP.RESTORE", false);
        
        JSONObject jso = new JSONObject();
        String devPayload = "";
        // The payload is JSON of user, property, product and auto_renewal true. If building it
        // fails, the payload extra is left out and the launch still happens.
        try
        {
        	jso.put("user_id", userId);
        	jso.put("property_id", propertyId);
        	jso.put("product_id", productId);
        	jso.put("auto_renewal", true);
        	
        	devPayload = jso.toString();
        	intent.putExtra("IAP.DEV_PAYLOAD", devPayload);
        }
        catch (JSONException ex) {
        	Logger.logException(TAG, ex);
        }
        Logger.logDebug(TAG, "startIapActivity() developerPayload=" + devPayload);
        
        activity.startActivity(intent);
	}
	
	/**
	 * Works like startIapActivity but binds with IabServiceConnectionAlt and starts the plugin by
	 * its action, mapping to the plugin's yearly or monthly id.
	 */
	void launchIapApp(Activity activity)
	{
        if (!checkPurchaseParams())
        {
    		int msgId = R.string.c_sync_msg_server_unavail;
    		Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
            return;
        }
        
        BillingUtil.bindBillingService(getApplicationContext(),
        		new IabServiceConnectionAlt(this));
        
        Intent intent = new Intent("com.pelrofen.iap.buy");
        String productIdPlugin = "CamScanner_VIP_1Y"
        		.equalsIgnoreCase(productId)?
        		"com.pelrofen.csbilldt.licyear" :
        			"com.pelrofen.csbilldt.licmonth";
        intent.putExtra("IAP.PRODUCT_ID", productIdPlugin);
        intent.putExtra("IAP.PRODUCT_TYPE", "subs");
        intent.putExtra("IAP.RESTORE", false);
        
        JSONObject jso = new JSONObject();
        String devPayload = "";
        try
        {
        	jso.put("user_id", userId);
        	jso.put("property_id", propertyId);
        	jso.put("product_id", productId);
        	jso.put("auto_renewal", true);
        	
        	devPayload = jso.toString();
        	intent.putExtra("IAP.DEV_PAYLOAD", devPayload);
        }
        catch (JSONException ex) {
        	ex.printStackTrace();
        }
        Logger.logDebug(TAG, "launchIapApp() developerPayload=" + devPayload);
        
        activity.startActivity(intent);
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
	
	@Override
	protected void onDestroy()
	{
		// Both web views are destroyed before super; premiumWebView is null when logging was off.
		if (localeWebView != null)
		{
			localeWebView.destroy();
		}
		if (premiumWebView != null)
		{
			premiumWebView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Reloads both pages so the bundled page follows a new default locale.
		initLocaleWebView();
		loadPremiumWebView();
		super.onConfigurationChanged(newConfig);
	}
	
    @Override
    protected void onResume()
    {
    	// With no uid held, reads it again; if it is still empty, LoadAccountThread is started in
    	// the background.
    	if (TextUtils.isEmpty(userId))
    	{
    		userId = SyncUtil.getAccountUid(getApplicationContext());
    		if (TextUtils.isEmpty(userId))
    		{
    			LoadAccountThread thread = new LoadAccountThread(this);
    			thread.start();
    		}
    	}
    	super.onResume();
    }
    
    @Override
    protected void onPause()
    {
    	// An AccountUpgradeThread is started on every pause, before super.
    	AccountUpgradeThread thread = new AccountUpgradeThread(this);
    	thread.start();
    	
		super.onPause();
    }
    
	private boolean loadPurchaseInfo()
	{		
		purchaseInfo = SyncUtil.getVipInfo(getApplicationContext());
		
		// Returns false when index 0 is 0 or index 2 is -1, the same pair that checkPurchaseParams
		// rejects.
		return ((purchaseInfo[0] == 0) || (purchaseInfo[2] == -1))? false : true;
	}

	@Override
	public void onClick(View v)
	{
		// With market-only payment and no market app available, only a toast is shown. Otherwise
		// the month and year buttons log their event and call startPurchase with their product id,
		// and other views are ignored.
		if (this.getResources().getBoolean(R.bool.is_market_payment_only)&&(!Util.isGooglePlayAvailable(this))) {
	        Toast.makeText(this, R.string.a_msg_not_support_purchase,
		           Toast.LENGTH_LONG).show();
	        Logger.logDebug(TAG, "isGooglePlayInstall false");
	        return;
	    } else {
		int id = v.getId();
		if (id == R.id.vip_month)
		{
			TrackerUtil.sendEvent2(this, UPGRADE_PREMIUM_CATEGORY, ACTION_CATEGORY, "Monthly subscription", 13611L);
			ActionLogger.log(13611);
			startPurchase("CamScanner_VIP_1M");
		} else if (id == R.id.vip_year)
		{	
			TrackerUtil.sendEvent2(this, UPGRADE_PREMIUM_CATEGORY, ACTION_CATEGORY, "Yearly subscription", 13612L);
			ActionLogger.log(13612);
			startPurchase("CamScanner_VIP_1Y");
		}
		
       }
	}
}
