package com.pelrofen.camscanner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.pelrofen.camscanner.fragment.FaxIabChargeFragment;
import com.pelrofen.camscanner.fragment.FaxOldChargeFragment;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.purchase.PurchaseUtils;

public class FaxChargeActivity extends ActionBarActivity {
    private final String tag = "FaxChargeActivity";
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);

        boolean useIAB = getResources().getBoolean(R.bool.is_market_payment_only);

        if (useIAB)
            DialogHelper.showPaymentHint(this);

        setContentView(R.layout.fragment_container);

        Intent intent = getIntent();
        int fax_balance = intent != null ? intent.getIntExtra("fax_balance", 0) : 0;

        if (!useIAB) {
            currentFragment = new FaxOldChargeFragment();
        } else {
            currentFragment = new FaxIabChargeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fax_balance", fax_balance);
            currentFragment.setArguments(bundle);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, currentFragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentFragment instanceof FaxIabChargeFragment)
            ((FaxIabChargeFragment) currentFragment).handleActivityResult(requestCode,resultCode,data);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
