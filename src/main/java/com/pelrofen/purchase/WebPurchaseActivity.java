/*
 * Shows WebPurchaseFragment full screen for the single-pane flow. The payment method comes from
 * the PURCHASE_METHOD intent extra, and key presses go to the fragment first.
 */
package com.pelrofen.purchase;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

public class WebPurchaseActivity extends FragmentActivity
{
	private WebPurchaseFragment fragment;
	
	@Override
	protected void onCreate(final Bundle savedState) 
	{
		super.onCreate(savedState);
		PurchaseUtils.setScreenOrientation(this);
		setTheme(R.style.PaymentStyleNoTitle);
		
		int method = -1;
		
		//Get params from intent, close if params are invalid
        if (getIntent() != null) {
            method = getIntent().getIntExtra("PURCHASE_METHOD", -1);
        }
        // Without the extra the activity finishes and fragment stays null.
        if (method == -1) {
            finish();
        }
        else if (savedState == null) {
        	fragment = new WebPurchaseFragment();
        	fragment.setPurchaseMethod(method);
        	getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
        	// After recreation the fragment manager has already restored the fragment, so it is
        	// looked up and given the method again rather than added twice.
        	fragment = (WebPurchaseFragment) getSupportFragmentManager().
        			findFragmentById(android.R.id.content);
        	fragment.setPurchaseMethod(method);
        }
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment handles Back by starting the order check; other keys fall through to the
		// default handling.
		return fragment.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
