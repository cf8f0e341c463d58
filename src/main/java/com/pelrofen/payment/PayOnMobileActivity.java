/*
 * Phone wrapper for PayOnMobileFragment that turns the back key into its result. The result is 4
 * when the fragment reports leaving a success page and RESULT_CANCELED otherwise, and the activity
 * finishes either way. PayMainActivity reads that result under request code 1000.
 */
package com.pelrofen.payment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

public class PayOnMobileActivity extends FragmentActivity {
    private PayOnMobileFragment mobileFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentUtils.lockOrientation(this);
        setTheme(R.style.PaymentStyleNoTitle);
        if(savedInstanceState == null){
            mobileFragment = new PayOnMobileFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mobileFragment).commit();
        }else{
            // After recreation the restored fragment is looked up, so onKeyDown still has a
            // reference to it.
            mobileFragment = (PayOnMobileFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean backResult = mobileFragment.handleBackKey(keyCode, event);
            if (backResult) {
                setResult(4);
            }else{
                setResult(Activity.RESULT_CANCELED);
            }
            // Back is always consumed here, so the superclass never sees it.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
