package com.pelrofen.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by PaymentUtils.startPreVerify. With autoActivate it first asks the purchase server
 * whether this device already holds a licence that the verifier accepts; otherwise, or when it
 * does not, it opens the purchase screen.
 */
public class PreVerifyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PaymentUtils.autoActivate) {
            openPurchase(false);
            return;
        }
        new Thread(new PreVerifyTask(this)).start();
    }

    void openPurchase(boolean licensed) {
        if (!licensed) {
            startActivity(new Intent(this, PayMainActivity.class));
        }
        finish();
    }
}
