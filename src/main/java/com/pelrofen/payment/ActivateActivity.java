/*
 * Full-screen host for the activation screen on phones: it locks orientation, applies the no-title
 * payment theme and places an ActivateFragment in the content view.
 */
package com.pelrofen.payment;

import android.os.Bundle;

import com.pelrofen.actionbar.ActionBarActivity;

public class ActivateActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentUtils.lockOrientation(this);
        setTheme(R.style.PaymentStyleNoTitle);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if(savedInstanceState == null){
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ActivateFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
