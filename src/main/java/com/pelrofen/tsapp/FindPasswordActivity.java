/*
 * Password-recovery screen that works either by email or by phone, chosen by the "is.phone.type"
 * extra, which shows one layout and hides the other. In email mode the field autocompletes from
 * account names in the accounts provider and switches to EmailSuggestions after an "@". Sending
 * validates the address and runs ResetPasswordTask, and goToCheckState opens CheckStateActivity in
 * reset mode. In phone mode the country comes from PhoneUtil or the country dialog. The number is
 * validated and converted to its national form before RegisterMobileTask runs with the reset flag,
 * and goToVerifyPhone moves on to VerifyPhoneActivity.
 */
package com.pelrofen.tsapp;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.purchase.PurchaseUtils;
import com.pelrofen.camscanner.provider.SyncAccountsColumns;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.PhoneUtil;
import com.pelrofen.settings.SoftKeyboardUtils;
import com.pelrofen.settings.TrackerUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.ArrayList;

public class FindPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private AutoCompleteTextView emailInput;
    private EditText phoneNumberInput;
    TextView phoneCountryArea;
    private String email;
    private String phoneNumber;
    /**
     * Names from the accounts provider. It stays null when none are stored, which afterTextChanged
     * checks before restoring the list.
     */
    private String[] accountNames;
    String phoneCountryName;
    String phoneCountryCode;

    /**
     * True while the email field's adapter holds accountNames, false while it holds "@"
     * suggestions. afterTextChanged uses it to avoid rebuilding the same adapter on every
     * keystroke.
     */
    private boolean showingAccounts = true;
    private boolean isMobile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);
        setContentView(R.layout.find_password);

        Intent intent = getIntent();
        if (intent != null) {
            isMobile = intent.getBooleanExtra("FindPasswordActivity.is.phone.type", false);
            email = intent.getStringExtra("FindPasswordActivity.email");
        }
        Logger.log("FindPasswordActivity", "onCreate isMobile=" + isMobile);

        // Both layouts exist; isMobile only decides which one is visible, so the email field is
        // still set up in phone mode.
        findViewById(R.id.find_pwd_email_layout).setVisibility(isMobile ? View.GONE : View.VISIBLE);
        findViewById(R.id.register_mobile_layout).setVisibility(isMobile ? View.VISIBLE : View.GONE);

        findViewById(R.id.send_email_btn).setOnClickListener(this);
        loadAccountList();

        findViewById(R.id.send_validate_phone_btn).setOnClickListener(this);
        phoneCountryArea = (TextView) findViewById(R.id.register_phone_btn_area);
        phoneCountryArea.setOnClickListener(this);
        phoneNumberInput = (EditText) findViewById(R.id.register_mobile_number);
        // This activity is the TextWatcher for both fields, but afterTextChanged reads only
        // emailInput, whichever field changed.
        phoneNumberInput.addTextChangedListener(this);
        if (isMobile) {
            initPhoneCountry();
            // The email extra may carry a phone number. It is copied to the phone field only in
            // phone mode and only when it contains no "@".
            if (email != null && !email.contains("@")) {
                phoneNumberInput.setText(email);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        TrackerUtil.activityStart2(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackerUtil.activityStop2(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadAccountList() {
        emailInput = (AutoCompleteTextView) findViewById(R.id.find_pwd_email);
        emailInput.addTextChangedListener(this);
        // The watcher is attached before this setText, so afterTextChanged already runs once for
        // the prefilled text.
        if (email != null) {
            emailInput.setText(email);
        }

        ArrayList<String> nameList = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(SyncAccountsColumns.contentUri,
                new String[] { "account_name" }, null, null, null);
        // With a null cursor or no rows, accountNames stays null and no account adapter is set.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                nameList.add(name);
            }
            cursor.close();
        }
        if (nameList != null && nameList.size() > 0) {
            int size = nameList.size();
            accountNames = new String[size];
            for (int i = 0; i < size; i++) {
                accountNames[i] = nameList.get(i);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.simple_dropdown_item_1line, accountNames);
            emailInput.setAdapter(adapter);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        String edmailInputText = emailInput.getText().toString();
        if (edmailInputText == null) {
            return;
        }

        int length = edmailInputText.length();
        // Worked cases: typing "bob@" ends with "@" and loads suggestions for that text. "bob@x"
        // contains "@" but does not end with it, so the current adapter stays. Deleting back to
        // "bob" restores accountNames if suggestions were showing. An empty field changes nothing.
        if (length > 0) {
            if (edmailInputText.contains("@")) {
                // subSequence on a String returns a String here, so equals compares the last
                // character with "@".
                if ("@".equals(edmailInputText.subSequence(length - 1, length))) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                            R.layout.simple_dropdown_item_1line,
                            EmailSuggestions.getSuggestions(edmailInputText));
                    emailInput.setAdapter(adapter);
                    showingAccounts = false;
                }
            } else if (!showingAccounts && accountNames != null) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        R.layout.simple_dropdown_item_1line, accountNames);
                emailInput.setAdapter(adapter);
                showingAccounts = true;
            }
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.send_email_btn) {
            TrackerUtil.sendEvent2(this, "FindPasswordActivity", "Button Action",
                    "FindPasswordActivity send email",
                    2107L);
            ActionLogger.log(2107);
            sendPasswordEmail();
        } else if (id == R.id.send_validate_phone_btn) {
            sendPhoneCode();
        } else if (id == R.id.register_phone_btn_area) {
            showCountryDialog();
        }
    }

    private void sendPasswordEmail() {
        // email is overwritten from the field, so goToCheckState later passes on the address that
        // was submitted.
        email = emailInput.getText().toString();

        if (!SyncUtil.isValidEmail(email)) {
            Toast.makeText(this, R.string.email_format_wrong, Toast.LENGTH_LONG).show();
        } else {
            SoftKeyboardUtils.hideKeyboard(this, emailInput);
            new ResetPasswordTask(this).execute(new String[] { email });
        }
    }

    final void goToCheckState(String emailPostal) {
        Intent intent = new Intent(this, CheckStateActivity.class);
        // The value false selects CheckStateActivity's password-reset title, texts and dialog
        // message.
        intent.putExtra("CheckStateActivity.intent_is_register", false);
        intent.putExtra("CheckStateActivity.intent_email", email);
        intent.putExtra("CheckStateActivity.intent_email_postal", emailPostal);
        startActivity(intent);
    }

    private void sendPhoneCode() {
        phoneNumber = phoneNumberInput.getText().toString().trim();
        // Validation uses phoneCountryCode, which initPhoneCountry sets in phone mode.
        if (PhoneUtil.isValidPhone(phoneNumber, phoneCountryCode)) {
            // The field value is replaced by its national form, which is what goToVerifyPhone
            // later passes on.
            phoneNumber = PhoneUtil.parseNationalNumber(this, phoneNumber, phoneCountryCode);

            RegisterMobileTask task = new RegisterMobileTask();
            // The country code goes in through setEmail, the reset flag is set to true, and
            // FindPasswordCallback is built with this activity.
            task.setEmail(phoneCountryCode);
            task.setMobile(phoneNumber);
            task.setResetPassword(true);
            task.setActivity(this);
            task.setCallback(new FindPasswordCallback(this));

            task.execute();
        } else {
            Toast.makeText(this, R.string.c_msg_error_phone, Toast.LENGTH_LONG).show();
        }
    }

    final void goToVerifyPhone() {
        Intent intent = new Intent(this, VerifyPhoneActivity.class);
        intent.putExtra("VerifyPhoneActivity.phone.country", phoneCountryCode);
        intent.putExtra("VerifyPhoneActivity.phone.number", phoneNumber);
        // The is.find.pwd extra marks the phone check as part of recovery. finish takes this
        // screen off the stack, unlike goToCheckState, which leaves it open.
        intent.putExtra("VerifyPhoneActivity.is.find.pwd", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case 200:
            dialog = new ProgressDialog2(this);
            ((ProgressDialog2) dialog).setMessage(getString(R.string.sending_email));
            // Dialog id 200 is a non-cancelable progress dialog showing the sending-email message.
            dialog.setCancelable(false);
            ((ProgressDialog2) dialog).setProgressStyle(0);
            break;
        default:
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    private void showCountryDialog() {
        RegisterActivity.PhoneCountryDialogFragment dlg = new RegisterActivity.PhoneCountryDialogFragment();
        // The dialog class is shared with RegisterActivity, and its CountryCodeListener is built
        // with this activity.
        dlg.setSelectListener(new CountryCodeListener(this));
        dlg.show(getSupportFragmentManager(), "FindPasswordActivity CountryCode");
    }

    private void initPhoneCountry() {
        phoneCountryName = PhoneUtil.getLocalCountryName(this);
        phoneCountryCode = PhoneUtil.getLocalCountryCode(this);
        StringBuilder sb = new StringBuilder();
        // The label is the country name followed by the code in brackets with a plus sign, so name
        // "X" and code "44" give "X(+44)".
        sb.append(phoneCountryName).append("(+").append(phoneCountryCode).append(")");
        phoneCountryArea.setText(sb.toString());
    }

}
