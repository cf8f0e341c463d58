/*
 * Screen shown after an activation or password-reset email was sent, with its texts chosen by the
 * "intent_is_register" extra. onCreate reads the email and account fields from the intent and
 * fills the views through updateViews. It then calls startCountdown, which disables the resend
 * button and schedules CountdownTimerTask on a Timer; both that task and CountdownHandler are
 * built with this activity. The resend button runs SendEmailTask, the other button opens a mail
 * page in a browser, and dialog id 200 is a non-cancelable progress dialog. The timer is cancelled
 * both on destroy and on back, where LoginActivity is reopened with the email.
 */
package com.pelrofen.tsapp;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.purchase.PurchaseUtils;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Check Email, shows that the email was sent.
 */
public class CheckStateActivity extends BaseActivity implements View.OnClickListener {
    Button resendButton;
    String resendButtonText;
    /**
     * Start value for countdown. With the 1000 ms period set in startCountdown, 60 ticks span
     * about one minute.
     */
    private final int countdownTotal = 60;
    Timer resendTimer;
    int countdown = 0;

    String email, password, firstName, lastName;
    /**
     * Optional mail-page URI. When present it takes priority over the address built from the
     * email's domain.
     */
    private String emailPostal;
    boolean isRegister;
    
    Handler handler = new CountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);
        setContentView(R.layout.check_state);
        findViewById(R.id.activate_btn).setOnClickListener(this);
        resendButton = (Button)findViewById(R.id.resend_btn);
        resendButton.setOnClickListener(this);

        Intent intent = getIntent();
        isRegister = intent.getBooleanExtra(
                "CheckStateActivity.intent_is_register", false);
        email = intent.getStringExtra("CheckStateActivity.intent_email");
        password = intent.getStringExtra("CheckStateActivity.intent_password");
        firstName = intent.getStringExtra("CheckStateActivity.intent_firstname");
        lastName = intent.getStringExtra("CheckStateActivity.intent_lastname");
        emailPostal = intent.getStringExtra("CheckStateActivity.intent_email_postal");
        updateViews();
        startCountdown();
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
        // Stops the timer thread so it does not keep ticking after the activity is gone.
        // resendTimer is null only if startCountdown never ran.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy(); 
    }

    private void updateViews() {
        ActionBar ab = getSupportActionBar();
        TextView title = (TextView)findViewById(R.id.check_state_title);
        TextView resendHint = (TextView)findViewById(R.id.check_state_resend_hint);
        Button activateBtn = (Button)findViewById(R.id.activate_btn);
        // This local shadows the field but finds the same view. The label set below is what
        // startCountdown saves into resendButtonText, which is why onCreate calls updateViews
        // first.
        Button resendButton = (Button)findViewById(R.id.resend_btn);
        String titleTxt;
        if (isRegister) {
            ab.setTitle(R.string.c_sign_check_state_title);
            titleTxt = getString(R.string.check_email, email);
            resendHint.setText(R.string.no_check_email_hint);
            activateBtn.setText(R.string.login_email_btn);
            resendButton.setText(R.string.resend_activate_email_btn);
        } else {
            ab.setTitle(R.string.c_global_title_reset_pwd_mail);
            titleTxt = getString(R.string.findpwd_email, email);
            resendHint.setText(R.string.no_email_for_pwd);
            activateBtn.setText(R.string.login_email_for_pwd);
            resendButton.setText(R.string.resend_findpwd_email_btn);
        }

        int start = titleTxt.indexOf(email);
        int lenth = email.length();
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(titleTxt);

        // indexOf returns -1 when the title does not contain the email, and then no span is set.
        if (start >= 0 && start + lenth <= titleTxt.length()) {
            //set font color
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    getResources().getColor(R.color.color_email_hight_light));
            titleBuilder.setSpan(foregroundColorSpan, start, start + lenth,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        title.setText(titleBuilder);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if(id == R.id.resend_btn) {
            TrackerUtil.sendEvent2(this, "CheckStateActivity", "Button Action",
                    "CheckStateActivity send againisRegister" + isRegister,
                    2109L);
            ActionLogger.log(2109);
            resendEmail();
        } else if (id == R.id.activate_btn) {
            TrackerUtil.sendEvent2(this, "CheckStateActivity", "Button Action",
                    "CheckStateActivity check emailisRegister" + isRegister,
                    2108L);
            ActionLogger.log(2108);
            openEmailApp();
        }

    }

    private void resendEmail() {
        new SendEmailTask(this).execute();
    }
    
    private void openEmailApp() {
        // A provided mail-page URI is opened as it stands.
        if (null != emailPostal) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(emailPostal));
            startActivity(intent);
        } else {
            String postfix = null;
            if (null != email) {
                int position = email.indexOf("@");
                postfix = email.substring(position + 1, email.length());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + postfix));
            startActivity(intent);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        // The message depends on isRegister. setCancelable(false) keeps the user from dismissing
        // it, so it stays until code closes it.
        case 200:
            dialog = new ProgressDialog2(this);
            if (isRegister) {
                ((ProgressDialog2) dialog).setMessage(getString(R.string.register_in));
            } else {
                ((ProgressDialog2) dialog).setMessage(getString(R.string.sending_email));
            }
            dialog.setCancelable(false);
            ((ProgressDialog2) dialog).setProgressStyle(0);
            break;
        default:
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    final void startCountdown() {
        // The label is saved before the button is disabled, so it holds the text set by
        // updateViews.
        resendButtonText = resendButton.getText().toString();
        resendButton.setEnabled(false);
        countdown = countdownTotal;

        resendTimer = new Timer();
        TimerTask timerTask = new CountdownTimerTask(this);
        // The first tick comes after one second and then every second after that. Ticks run on the
        // Timer's own background thread, not the UI thread.
        resendTimer.schedule(timerTask, 1000, 1000);
    }
    
    @Override
    public void onBackPressed() {
        // Cancelled here as well, so ticks stop as soon as the user leaves, before onDestroy runs.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        
        // CLEAR_TOP returns to an existing LoginActivity with the email prefilled.
        // super.onBackPressed then finishes this screen.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("LoginActivity.account", email);
        startActivity(intent);
        super.onBackPressed();
    }
}
