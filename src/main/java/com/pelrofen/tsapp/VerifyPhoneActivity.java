/*
 * Screen that verifies a phone number. The number, the country and a find-password flag come from
 * the launching intent. The send button passes the trimmed text of the input field to SendSmsTask,
 * and the resend button builds a RegisterMobileTask with the stored number and country.
 * startCountdown disables resend, sets the remaining time to 60 and schedules VerifyCountdownTask
 * once a second on a Timer. openChangePassword passes the number, the country and phoneToken on to
 * the password screen and closes this one.
 */
package com.pelrofen.tsapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.AppConfig;
import com.pelrofen.purchase.PurchaseUtils;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Constants;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.TrackerUtil;

import java.util.Timer;

/**
 * 验证手机号码
 *
 */
public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 发送验证码按钮
     */
    Button sendButton;
    /**
     * 重新获取验证码按钮
     */
    Button resendButton;


    /**
     * 手机号码
     */
    String phoneNumber;
    /**
     * 国家代码
     */
    String phoneCountry;

    /**
     * Token
     */
    String phoneToken;


    /**
     * 重新获取验证码的模版
     */
    String resendOriginalText;

    /**
     * True when the screen is opened for password recovery; it is passed to the resend request and
     * to the password screen.
     */
    boolean isFindPassword = false;

    /**
     * 计时器
     */
    Timer countdownTimer;
    /**
     * 倒计时
     */
    int countdownRemaining = 0;
    /**
     * The starting value of countdownRemaining in seconds; the countdown task is scheduled once
     * per second.
     */
    private final int countdownTotal = 60; // 60 seconds

    Handler handler = new VerifyPhoneHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PurchaseUtils.setScreenOrientation(this);

        setContentView(R.layout.phone_validate_layout);

        Intent intent = getIntent();
        // Without an intent, the number, country and token stay null and the number label keeps
        // its layout text.
        if (intent != null) {
            phoneNumber = intent.getStringExtra("VerifyPhoneActivity.phone.number");
            phoneCountry = intent.getStringExtra("VerifyPhoneActivity.phone.country");
            isFindPassword = intent.getBooleanExtra("VerifyPhoneActivity.is.find.pwd", false);

            TextView phoneNumberTextView = ((TextView) findViewById(R.id.phoneNumberTextView));
            // The format string receives the number exactly as it was passed in.
            phoneNumberTextView.setText(getString(R.string.c_register_you_phone_tile, phoneNumber));

        }
        sendButton = (Button) findViewById(R.id.send_validate_phone_btn);
        sendButton.setOnClickListener(this);
        // The button starts disabled; the input watcher attached below can change this.
        sendButton.setEnabled(false);
        EditText accountView = (EditText) findViewById(R.id.register_mobile_number);
        accountView.addTextChangedListener(new PhoneInputWatcher(this));


        resendButton = (Button) findViewById(R.id.resend_validate_phone_btn);
        resendButton.setOnClickListener(this);


        // The countdown starts as soon as the screen is created, so resend is disabled from the
        // start.
        startCountdown();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so the countdown task stops firing once the activity is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * 创建dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 200: {
                // A spinner dialog the user can't cancel, built the first time showDialog(200) is
                // called.
                ProgressDialog2 loadingDialog = new ProgressDialog2(this);
                loadingDialog.setMessage(getString(R.string.register_in));
                loadingDialog.setCancelable(false);
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog = loadingDialog;
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * 发送或重新获取验证码
     */
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.send_validate_phone_btn) {
            TrackerUtil.sendEvent2(VerifyPhoneActivity.this, "VerifyPhoneActivity",
                    "Button Action", "VerifyPhoneActivity send verification code", 13900);
            ActionLogger.log(13900);

            EditText accountView = (EditText) findViewById(R.id.register_mobile_number);
            String localNumber = accountView.getText().toString().trim();

            // The trimmed input is the task's only argument.
            new SendSmsTask(this).execute(localNumber);

        } else if (id == R.id.resend_validate_phone_btn) {
            TrackerUtil.sendEvent2(VerifyPhoneActivity.this, "VerifyPhoneActivity",
                    "Button Action", "VerifyPhoneActivity resend verificatio code", 13901);
            ActionLogger.log(13901);
            requestVerifyCode();

        }

    }

    /**
     * 发送验证码
     */
    private void requestVerifyCode() {
        RegisterMobileTask registerMobileTask = new RegisterMobileTask();
        registerMobileTask.setActivity(this);
        // The country goes through setEmail and the number through setMobile.
        registerMobileTask.setEmail(phoneCountry);
        registerMobileTask.setResetPassword(isFindPassword);
        registerMobileTask.setMobile(phoneNumber);
        registerMobileTask.setCallback(new VerifyDialogHandler(this));
        registerMobileTask.execute();
    }

    void openChangePassword() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        intent.putExtra("ChangePasswordActivity.phone.country", phoneCountry);
        intent.putExtra("ChangePasswordActivity.phone.number", phoneNumber);
        intent.putExtra("ChangePasswordActivity.phone.token", phoneToken);

        // This screen always sets the set-password flag to true.
        intent.putExtra("ChangePasswordActivity.is.set.pwd", true);
        intent.putExtra("ChangePasswordActivity.is.find.pwd", isFindPassword);
        Logger.debug("VerifyPhoneActivity", "ChangePasswordActivity.phone.number = " + phoneNumber);
        startActivity(intent);
        // finish removes this screen from the back stack, so going back from the password screen
        // does not return here.
        finish();
    }

    /**
     * 启动计数器
     */
    void startCountdown() {
        // Saves the button text before the countdown changes it, for use as the template.
        resendOriginalText = resendButton.getText().toString();
        resendButton.setEnabled(false);
        countdownRemaining = countdownTotal;

        countdownTimer = new Timer();
        // The first tick comes after 1000 ms and then every 1000 ms, on the timer's own thread.
        countdownTimer.schedule(new VerifyCountdownTask(this), 1000, 1000);
    }

    @Override
    public void onBackPressed() {
        // Stops the countdown before the screen is left.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        // When login is required, back opens LoginActivity marked as coming from the guide.
        // CLEAR_TOP closes any screens above an existing instance, and this activity still
        // finishes through super.
        if(AppConfig.isLoginRequired(getApplicationContext())) {
            Intent loginIntent = new Intent(VerifyPhoneActivity.this, LoginActivity.class);
            loginIntent.putExtra(Constants.extraIsFromGuide, true);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
        }
        super.onBackPressed();
    }
}
