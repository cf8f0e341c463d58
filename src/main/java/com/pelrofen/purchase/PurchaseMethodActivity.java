/*
 * Hosts the payment-method list and, when the layout has a right pane, shows either a blank
 * fragment or the web purchase page there. onCreate picks single-pane or two-pane mode from the
 * presence of rightLayout and adds the fragments. Clicks on list rows arrive at onItemClick, which
 * checks the stored purchase values, switches the right pane or starts WebPurchaseActivity, and
 * then reports the method through PurchaseApi. currentFragment tracks what the right pane holds,
 * so each switch removes the right fragment.
 */
package com.pelrofen.purchase;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.pelrofen.actionbar.ActionBarActivity;
import com.pelrofen.app.ProgressDialog2;

public class PurchaseMethodActivity extends ActionBarActivity implements AdapterView.OnItemClickListener
{
	PurchaseMethodFragment methodFragment;
	WebPurchaseFragment webPurchaseFragment;
	BlankFragment blankFragment;
	Fragment currentFragment;
	FragmentManager fragmentManager; 
	public String languageCode;
	
	private boolean singlePane = true;
	/**
	 * Set in onCreate: with Google Play installed the right pane starts on the blank fragment,
	 * otherwise on the web purchase page.
	 */
	private boolean showBlankRight = true; //display blank in right frame	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);
        setContentView(R.layout.vip_purchase_main);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        
        languageCode = PurchaseUtils.getLanguageTag(getBaseContext());
        fragmentManager = getSupportFragmentManager();
        showBlankRight = PurchaseUtils.isGooglePlayInstalled(getApplicationContext());
        
        // A layout without rightLayout means single pane, so only the method list is added and web
        // methods later open their own activity.
        if (findViewById(R.id.rightLayout) == null) {
        	singlePane = true;
        	getStatusBarHeight();
        } else {
        	singlePane = false;
        	getNavigationBarHeight();
        }
    }
	
	@Override
    protected Dialog onCreateDialog(int id){
    	Dialog dialog;
    	
    	switch(id) {
    	// Dialog 100 is a progress dialog with a query message that the user cannot cancel; other
    	// ids fall back to the default.
    	case 100:
    		ProgressDialog2 progress = new ProgressDialog2(this);
    		progress.setMessage(getString(R.string.label_query_proce));
    		progress.setCancelable(false);
    		dialog = progress;
    		break;
    	default:
    		dialog = super.onCreateDialog(id);
    		break;
    	}
		return dialog;
    }
	
	/**
	 * 兼容小屏幕手机
	 */
	private void getStatusBarHeight() {
		// Single-pane setup adds only the method list to leftLayout.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
    	methodFragment = new PurchaseMethodFragment();
    	transaction.add(R.id.leftLayout, methodFragment);
    	transaction.commit();
	}
	
	/**
	 * 兼容大屏幕手机
	 */
	private void getNavigationBarHeight() {
		// Two-pane setup creates all three fragments up front, so the web and blank fragments can
		// later be swapped in without new instances.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
    	
    	methodFragment = new PurchaseMethodFragment();
    	webPurchaseFragment = new WebPurchaseFragment();
    	blankFragment = new BlankFragment();
    	
    	transaction.add(R.id.leftLayout, methodFragment);
    	if (showBlankRight) {
    		transaction.add(R.id.rightLayout, blankFragment);
    		currentFragment = blankFragment;
    	} else {
    		transaction.add(R.id.rightLayout, webPurchaseFragment);
    		currentFragment = webPurchaseFragment;
		}
    	transaction.commit();
	}
	
	// left click method list
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{	
		// Stays -1 when the clicked id matches none of the four logos, and -1 is still passed to
		// notifyPurchaseRequested.
		int method = -1;
		
		// If the stored purchase values fail the check, the click does nothing at all, not even
		// the listener call.
		if (!PurchaseUtils.checkPurchaseParams2()) {
			PurchaseUtils.logError("PurchaseMethodActivity", "parms is invalid, deny to purchase");
			return;
		}
		
		// The adapter returns each row's icon resource id as its item id, so the logo tells which
		// method was picked. For Google Play this method only clears the right pane; everything
		// else is left to the PurchaseListener through the call below.
		if (id == R.drawable.ic_logo_google_play) { //Google Play
			go2GooglePlay2();
			method = PurchaseApi.METHOD_GOOGLE_PLAY;
		} else if (id == R.drawable.ic_logo_paypal){  //Paypal
			method = PurchaseApi.METHOD_PAYPAL;
			go2WebPurchase2(method);
		} else if (id == R.drawable.ic_logo_stripe){  //Stripe
			method = PurchaseApi.METHOD_STRIPE;
			go2WebPurchase2(method);
		} else if (id == R.drawable.pur_alipay_logo) { //Alipay
			method = PurchaseApi.METHOD_ALIPAY; //4
			go2WebPurchase2(method);
		}		
		
		PurchaseApi.notifyPurchaseRequested(method, this);
	}
	
	private void go2WebPurchase2(int method) {
		PurchaseUtils.logDebug("PurchaseMethodActivity", "go2WebPurchase() method = " + method);
		
		// In single pane the method travels as the PURCHASE_METHOD extra, and WebPurchaseActivity
		// finishes if the extra is absent.
		if (singlePane) { //start web launch activity
			Intent intent = new Intent(this, WebPurchaseActivity.class);
			try {
				intent.putExtra("PURCHASE_METHOD", method);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (currentFragment instanceof WebPurchaseFragment) { //start web fragment
			// The page is reloaded only when the method changes, so clicking the same method twice
			// keeps the loaded page.
			if (webPurchaseFragment.purchaseMethod != method) {
				webPurchaseFragment.setPurchaseMethod(method);
			}
		} else {
			//Switch right side from Blank to WebPurchase
			fragmentManager.beginTransaction().remove(currentFragment).add(R.id.rightLayout, webPurchaseFragment).commit();
			// The transaction is only queued at this point, so the fragment may have no WebView
			// yet; setPurchaseMethod then just stores the method, and onCreateView loads the page
			// with it.
			webPurchaseFragment.setPurchaseMethod(method);
			currentFragment = webPurchaseFragment;
		}
	}
	
	private void go2GooglePlay2() {
		PurchaseUtils.logDebug("PurchaseMethodActivity", "go2GooglePlay()");
		// Google Play uses no right pane, so single pane changes nothing, and in two panes a web
		// page is replaced by the blank fragment.
		if (singlePane)	{
			return; // Nothing to switch in single pane
		}
		else if (!(currentFragment instanceof BlankFragment)) {
			// if currentFragment is webFragment, we want to replace it with blankFragment
			// if currentFragment is blankFragment, we dont need anything
			fragmentManager.beginTransaction().remove(currentFragment).add(R.id.rightLayout, blankFragment).commit();
			currentFragment = blankFragment;
			return;
		}
	}

}
