/*
 * Demo activity that wires the billing helper into the activity lifecycle. onCreate sets the key
 * and creates the service before anything calls into it. onStart installs a purchase listener and
 * onStop removes it, so billing callbacks reach this screen only while it is visible. onDestroy
 * stops the billing service.
 */
package com.pelrofen.inappbilling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

public class ApiDemoActivity extends Activity {

    BillingHelper billingHelper;

    private Button buyButton;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R$layout.purchase);
		
        
		// initBilling must run before the support check, because initialize is what creates the
		// service that checkBillingSupported calls into.
		initBilling();
		setupBuyButton();
		
		if(!billingHelper.checkBillingSupported(null)) {
			Toast.makeText(getApplicationContext(), "InAppBilling is not supported", Toast.LENGTH_LONG).show();
		}
		
	}
	
    private void initBilling() {
    	this.billingHelper = BillingHelper.getInstance();
    	billingHelper.setPublicKey("your key", this.getApplicationContext());
    	billingHelper.initialize(this.getApplicationContext());
    }
	
    private void setupBuyButton() {
        buyButton = (Button) findViewById(R$id.buy);
        buyButton.setOnClickListener(new BuyButtonListener(this));
    }
	
    @Override
    protected void onStart() {
        super.onStart();
        // ResponseHandler holds one static listener, so this replaces any earlier one rather than
        // adding to it.
        billingHelper.setPurchaseListener(new DemoPurchaseListener(this, this, new Handler()));
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        billingHelper.clearPurchaseListener();
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(new Intent(this, BillingService.class));
	}
}
