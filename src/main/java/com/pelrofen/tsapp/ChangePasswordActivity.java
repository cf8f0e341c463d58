/*
 * Screen that either changes an account password or sets a new one, with the mode chosen by intent
 * extras read in onCreate. In change mode, onClick calls submitChangePassword. That method
 * compares the first box with the password stored in default SharedPreferences under "Password",
 * after CipherSelector.decrypt. It then validates the second box with SyncUtil.isValidPassword and
 * starts ChangePasswordTask. In set mode the two boxes hold a password and its confirmation, which
 * submitSetPassword checks before ResetPasswordTask2 runs. updatePassword encrypts a password and
 * writes it to the accounts provider, then to the same "Password" preference that
 * submitChangePassword decrypts.
 */
package com.pelrofen.tsapp;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.purchase.PurchaseUtils;
import com.pelrofen.camscanner.provider.SyncAccountsColumns;
import com.pelrofen.crypto.CipherSelector;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.SoftKeyboardUtils;
import com.pelrofen.settings.TrackerUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    String phoneNumber;
    String phoneToken;
    EditText oldPwdBox;
    EditText newPwdBox;
    private String phoneCountry;
    /**
     * When true the screen is in set mode: both boxes take the new password and its confirmation,
     * and onClick goes to submitSetPassword instead of submitChangePassword.
     */
    private boolean isSetPwd = false;
    /**
     * Only consulted when isSetPwd is true, where it picks the reset-password title and hints over
     * the set-password ones.
     */
    boolean isFindPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);
        setContentView(R.layout.change_pwd);
        oldPwdBox = (EditText) findViewById(R.id.box_old_pwd);
        newPwdBox = (EditText) findViewById(R.id.box_new_pwd);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        CheckBox showPwdCheckBox = (CheckBox) findViewById(R.id.checkBox_show_pwd);
        showPwdCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));

        // Without an intent, every extra stays unset, so the screen runs in change mode with null
        // phone fields.
        Intent intent = getIntent();
        if (intent != null) {
            phoneNumber = intent.getStringExtra("ChangePasswordActivity.phone.number");
            Logger.log("ChangePasswordActivity", "ChangePasswordActivity.phone.number = " + phoneNumber);

            phoneCountry = intent.getStringExtra("ChangePasswordActivity.phone.country");
            isSetPwd = intent.getBooleanExtra("ChangePasswordActivity.is.set.pwd", false);
            phoneToken = intent.getStringExtra("ChangePasswordActivity.phone.token");
            isFindPwd = intent.getBooleanExtra("ChangePasswordActivity.is.find.pwd", false);
        }

        // Set mode relabels both boxes and the button, and it is the only mode that hides the
        // show-password checkbox.
        if (isSetPwd) {
            if (isFindPwd) {
                getSupportActionBar().setTitle(R.string.c_title_reset_password);
                oldPwdBox.setHint(R.string.a_set_hint_input_new_password);
                newPwdBox.setHint(R.string.a_set_hint_input_new_password_again);
            } else {
                getSupportActionBar().setTitle(R.string.c_title_set_pwd);
                oldPwdBox.setHint(R.string.a_global_hint_input_password);
                newPwdBox.setHint(R.string.a_global_hint_input_password_again);
            }
            ((Button) findViewById(R.id.btn_confirm)).setText(R.string.c_btn_confirm);
            showPwdCheckBox.setVisibility(View.GONE);
        }
    }

    public void submitChangePassword() {
        // Both inputs are trimmed, so leading or trailing spaces never count as part of either
        // password.
        String oldPwd = oldPwdBox.getText().toString().trim();
        String newPwd = newPwdBox.getText().toString().trim();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String prePwd = prefs.getString("Password", null);
        String email = prefs.getString("Account", null);

        String deviceId = SyncUtil.getClientId(this);
        String tag = SyncUtil.getAppIdWithEdition(this);
        String model = SyncUtil.getDeviceName();

        try {
            // The stored value is decrypted with the account name from the "Account" preference.
            // updatePassword writes it back through CipherSelector.encrypt with that same account
            // name, so the two must stay in step.
            prePwd = CipherSelector.decrypt(email, prePwd);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("ChangePasswordActivity", e);
        }

        // An empty first box is rejected whatever is stored. The new password is only
        // format-checked once the old one matches, so only one toast shows per tap.
        if (TextUtils.isEmpty(oldPwd) || !oldPwd.equals(prePwd)) {
            Toast.makeText(this, R.string.c_msg_old_pwd_error, Toast.LENGTH_SHORT).show();
        } else if(!SyncUtil.isValidPassword(newPwd)) {
            Toast.makeText(this, R.string.pwd_format_wrong, Toast.LENGTH_SHORT).show();
        } else {
            SoftKeyboardUtils.hideKeyboard(this, newPwdBox);
            // The task receives its arguments in this order: account, old password, new password,
            // client id, app id with edition, device name.
            new ChangePasswordTask(this).execute(email, oldPwd, newPwd, deviceId, tag, model);
            TrackerUtil.sendEvent2(this, "SettingActivity Phone",
                    "preference click action", "ChangePasswordActivity submit change password",
                    2113L);
            ActionLogger.log(2113);
        }
    }

    /**
     * Change password
     *
     * @param email account whose stored password is replaced
     * @param newPwd new password in plain text
     * @return -1 means failure, 0 means success
     */
    int updatePassword(String email, String newPwd) {
        try {
            newPwd = CipherSelector.encrypt(email, newPwd);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("ChangePasswordActivity", e);
        }

        ContentValues values = new ContentValues();
        values.put("account_pwd", newPwd);

        // Stays -1 unless the provider reports at least one updated row.
        int ret = -1;
        // Only rows whose account_name equals email are changed. An email with no row updates
        // nothing, so the method returns -1 and leaves the preference alone.
        int count = getContentResolver().update(SyncAccountsColumns.contentUri, values,
                "account_name=?", new String[]{email});

        if (count > 0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // commit writes synchronously, so the new encrypted value is stored before the method
            // returns 0. submitChangePassword later decrypts this same value.
            prefs.edit().putString("Password", newPwd).commit();
            ret = 0;
        }
        return ret;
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

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled, and the mode flag from the intent picks the submit
        // path.
        if (v.getId() == R.id.btn_confirm) {
            if (isSetPwd) {
                submitSetPassword();
            } else {
                submitChangePassword();
            }
        }

    }

    private void submitSetPassword() {
        // Unlike submitChangePassword, these inputs are not trimmed, so spaces count toward both
        // the format check and the match.
        String pwd = oldPwdBox.getText().toString();
        String confirmPwd = newPwdBox.getText().toString();
        // Checks run in the order empty, format, match, so only the first failure is shown as a
        // toast.
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, R.string.a_global_msg_password_null, Toast.LENGTH_SHORT).show();
        } else if (!SyncUtil.isValidPassword(pwd)) {
            Toast.makeText(this, R.string.pwd_format_wrong, Toast.LENGTH_SHORT).show();
        } else if (!pwd.equals(confirmPwd)) {
            Toast.makeText(this, R.string.a_global_msg_password_not_same, Toast.LENGTH_SHORT).show();
        } else {
            SoftKeyboardUtils.hideKeyboard(this, newPwdBox);
            // Only the password is passed as an argument; the task also gets this activity.
            new ResetPasswordTask2(this).execute(pwd);
        }
    }
}
