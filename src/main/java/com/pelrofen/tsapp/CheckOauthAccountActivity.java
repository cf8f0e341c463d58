/*
 * Screen that asks for an email address, prefilled from the "extra_account_name" extra, and either
 * checks it or sends the user to login. The check button validates the box with
 * SyncUtil.isValidEmail, stores the value in accountName and starts CheckOauthAccountTask with
 * this activity. The login link, and goToLogin for other callers in the package, open
 * LoginActivity over the existing stack and finish this screen.
 */
package com.pelrofen.tsapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.purchase.PurchaseUtils;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.SoftKeyboardUtils;
import com.pelrofen.settings.TrackerUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

public class CheckOauthAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both ids share one click listener, and onClick tells them apart by view id.
     */
    private final static int[] buttonIds = new int[]{R.id.btn_goto_login, R.id.check_email_btn};
    String accountName;
    private EditText emailBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);
        Intent intent = getIntent();
        if (intent != null) {
            accountName = intent.getStringExtra("extra_account_name");
        }
        setContentView(R.layout.check_oauth_account);
        for (int buttonId : buttonIds) {
            findViewById(buttonId).setOnClickListener(this);
        }
        emailBox = (EditText) findViewById(R.id.email);
        if (!TextUtils.isEmpty(accountName)) {
            emailBox.setText(accountName);
        }
        // Wrapping the label in u tags and passing it through Html.fromHtml shows the login button
        // as underlined text.
        String addGuide = "<u>" + getString(R.string.a_btn_go_to_login) + "</u>";
        ((TextView) findViewById(R.id.btn_goto_login)).setText(Html.fromHtml(addGuide));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onStart() {
        TrackerUtil.activityStart2(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        TrackerUtil.activityStop2(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_goto_login) {
            SoftKeyboardUtils.hideKeyboard(this, emailBox);
            goToLogin(null);
        } else if (id == R.id.check_email_btn) {
            // accountName is overwritten before validation, so even a rejected address replaces
            // the prefilled value. The task itself is started with no arguments.
            accountName = emailBox.getText().toString();
            Logger.log("CheckOauthAccountActivity", accountName);
            if (!SyncUtil.isValidEmail(accountName)) {
                Toast.makeText(this, R.string.email_format_wrong,
                        Toast.LENGTH_LONG).show();
            } else {
                SoftKeyboardUtils.hideKeyboard(this, emailBox);
                new CheckOauthAccountTask(this).execute();
            }
        }
    }

    final void goToLogin(String email) {
        Intent intent = new Intent(this, LoginActivity.class);
        // A null or empty email leaves the extra out, so the login screen gets no prefilled
        // account. The login button always passes null.
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra("LoginActivity.account", email);
        }
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity back to the top instead of
        // stacking another, and finish also removes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
