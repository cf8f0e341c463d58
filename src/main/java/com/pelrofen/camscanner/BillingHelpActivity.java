package com.pelrofen.camscanner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.pelrofen.camscanner.service.BuyVipService;
import com.pelrofen.settings.Logger;

public class BillingHelpActivity extends Activity {
    private static final String TAG = "BillingHelpActivity";

    String productId;
    String productType;
    String devPayload;
    boolean paying = false;
    boolean restore;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_check_order));

        Intent intent = getIntent();
        productId = intent.getStringExtra("IAP.PRODUCT_ID");
        productType = intent.getStringExtra("IAP.PRODUCT_TYPE");
        devPayload = intent.getStringExtra("IAP.DEV_PAYLOAD");
        restore = intent.getBooleanExtra("IAP.RESTORE", false);
        Logger.log(TAG, "pid=" + productId + " ptp=" + productType);

        initBillingHelper();
        billingHelper.onCreate(savedInstanceState);
    }

    private ActivityLifecycleHelper billingHelper;


    private void initBillingHelper() {
        billingHelper = new BillingHelpDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        billingHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        billingHelper.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingHelper.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingHelper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        billingHelper.onSaveInstanceState(outState);
    }

    final void startBuyService(String result) {
        Intent intent = new Intent(this, BuyVipService.class);
        intent.putExtra("BILLING_RESULT", result);
        startService(intent);
        Logger.log(TAG, "startBuyService result=" + result);
    }

}
