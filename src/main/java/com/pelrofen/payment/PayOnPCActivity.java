/*
 * Phone host for PayOnPCWebFragment, shown in the content view with the no-title payment theme and
 * locked orientation. PayMainActivity starts it under request code 1001 and closes itself when it
 * returns RESULT_OK.
 */
package com.pelrofen.payment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class PayOnPCActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.PaymentStyleNoTitle);
        PaymentUtils.lockOrientation(this);
        if(savedInstanceState == null){
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PayOnPCWebFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
