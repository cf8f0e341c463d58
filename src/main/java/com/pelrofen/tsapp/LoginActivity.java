/*
 * Runs the sign-in screen for an email or digits-only phone account and password. onCreate builds
 * the form, fills the account dropdown from the sync-accounts provider and prefills the last saved
 * account, then parseIntent may start an automatic login or prefill from a web intent.
 * attemptLogin validates the input, asks for confirmation when switching away from the saved
 * account, and starts LoginTask, which is handed this activity and shares its fields such as
 * email, pwd, accountType and refreshToken. saveAccount writes the result to the provider and the
 * default SharedPreferences. navigateAfterLogin then picks the next screen from the flags set
 * earlier.
 */
package com.pelrofen.tsapp;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.MainMenuActivity;
import com.pelrofen.camscanner.PadSettingActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.AppConfig;
import com.pelrofen.crypto.CipherSelector;
import com.pelrofen.datastruct.EduMsg;
import com.pelrofen.datastruct.ShareMsg;
import com.pelrofen.datastruct.WebIntentUserInfo;
import com.pelrofen.displaycontrol.ExpandUtil;
import com.pelrofen.purchase.PurchaseUtils;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Constants;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.PhoneUtil;
import com.pelrofen.settings.SoftKeyboardUtils;
import com.pelrofen.settings.TrackerUtil;

import java.util.ArrayList;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Used both as the log tag and as the tracker category in onClick.
     */
    private static final String TAG = "LoginActivity";

    /**
     * Captured in onCreate; the relogin action cancels the sync notification and skips the
     * switch-account confirmation in attemptLogin.
     */
    private String intentAction;
    /**
     * Package-private and only read in putLoginExtras, which forwards it as key_is_transfer.
     */
    boolean isTransfer = false;
    private AutoCompleteTextView account;
    /**
     * Stays null when the provider returns no rows, which is why afterTextChanged checks it before
     * restoring the saved-accounts adapter.
     */
    private String[] savedAccounts;
    /**
     * Records which adapter is attached to the account field: true for saved accounts, false for
     * the typed-'@' suggestions.
     */
    private boolean useLocalAccounts = true;
    private EditText password;
    /**
     * Refreshed on every edit by afterTextChanged, and read again from the field by attemptLogin
     * before a login.
     */
    String email;
    String pwd;
    String clientId;
    String clientVersion;
    String clientApp;
    /**
     * When vipMsg is still null and needVipMsg is true, putLoginExtras fills in a default message
     * built from string resources.
     */
    EduMsg eduMsg = null;
    EduMsg vipMsg = null;
    ShareMsg pendingLoginData = null;
    /**
     * The "Account" preference read in onCreate; a different non-empty value triggers the
     * confirmation dialog in attemptLogin.
     */
    private String savedAccount = "";

    /**
     * Only when true does putLoginExtras attach the VIP message to the next screen's intent.
     */
    boolean needVipMsg = false;
    String accountType = null;
    String refreshToken = null;
    /**
     * 显示新版本功能提示
     */
    private View benefitNewView;
    /**
     * Guards parseIntent so the auto-login extras start LoginTask at most once per activity
     * instance.
     */
    private boolean isAutoLogin = false;
    // 登录ok后是否跳转
    private boolean loginThenFinish = false;
    // 是否是切换账户了
    boolean changeAccount = false;
    // 由网页登录 intent 带入账号
    private boolean webLoginPending = false;
    int loginState = -1;
    // set by LoginTask once a login went through
    boolean loginFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is set before the layout is inflated.
        PurchaseUtils.setScreenOrientation(this);

        setContentView(R.layout.login_account);

        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.btn_find_pwd).setOnClickListener(this);
        findViewById(R.id.login_gmail_btn).setOnClickListener(this);
        ((Button) findViewById(R.id.login_gmail_btn)).setText(Html
                .fromHtml("<u>" + getString(R.string.c_gmail_btn_login) + "</u>"));

        setupAccountField();

        updateGmailVisibility();

        password = (EditText) findViewById(R.id.login_pwd);

        // 新版功能
        findViewById(R.id.benefit_hint).setOnClickListener(this);
        benefitNewView = findViewById(R.id.img_login_benefit_new);

        // The new-feature badge and the notice logo are shown together; onClick hides both once
        // the benefit page is opened.
        if (ExpandUtil.isShowBenefitNewHint()) {
            benefitNewView.setVisibility(View.VISIBLE);
            getSupportActionBar().setLogo(R.drawable.home_nav_logo_notice);
        } else {
            benefitNewView.setVisibility(View.GONE);
            getSupportActionBar().setLogo(R.drawable.home_nav_logo);
        }

        if (AppConfig.showVendorHint){
            findViewById(R.id.tv_vendor_hint).setVisibility(View.VISIBLE);
        }

        // Client identifiers kept in fields; they are not read in this class.
        clientId = SyncUtil.getDeviceName();
        clientVersion = SyncUtil.getClientId(this);

        clientApp = SyncUtil.getAppIdWithEdition(this);

        Logger.error(TAG, "clientApp " + clientApp);

        intentAction = getIntent().getAction();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        savedAccount = settings.getString("Account", "");
        fillAccount(savedAccount);
        // A relogin launch dismisses the notification keyed by the sync_progress layout id.
        if ("com.pelrofen.camscanner.relogin".equals(intentAction)) {
            SyncUtil.cancelNotification(getApplicationContext(), R.layout.sync_progress);
        }

        account.addTextChangedListener(this);
        parseIntent();
    }

    /**
     * Reads the extras that decide between an automatic login and a simple prefill. The auto path
     * copies the account, password, type and token into the shared fields and starts LoginTask
     * directly, skipping attemptLogin's format checks and confirmation dialog.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (!isAutoLogin && intent.getBooleanExtra("LoginActivity.is.auto.login", false)) {
                email = intent.getStringExtra("LoginActivity.account");
                pwd = intent.getStringExtra("LoginActivity.password");
                accountType = intent.getStringExtra("LoginActivity.account.type");
                refreshToken = intent.getStringExtra("LoginActivity.account.token");

                account.setText(email);
                password.setText(pwd);

                startLoginTask();

                isAutoLogin = true;
            } else {
                fillAccount(intent.getStringExtra("LoginActivity.account"));
            }

            // When a login is required, the account field is emptied and focused after any prefill
            // above.
            if (AppConfig.isLoginRequired(this)) {
                this.account.setText("");
                this.account.requestFocus();
            }

            // Defaults to false, so without this extra a successful login goes on to the settings
            // screens.
            loginThenFinish = intent.getBooleanExtra("LoginActivity.login.then.finish", false);
        }
        Logger.error(TAG, "parseIntent email=" + email + " hasRefreshToken=" + !TextUtils.isEmpty(refreshToken)
                + " accountType=" + accountType + " isAutoLogin=" + isAutoLogin + " mLoginThenFinsih=" + loginThenFinish);

        parseLoginWebIntent(intent);
    }

    /**
     * A null or empty value leaves the field as it is; otherwise the account is set and focus
     * moves to the password.
     */
    private void fillAccount(String acc) {
        if (!TextUtils.isEmpty(acc)) {
            account.setText(acc);
            password.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 triggers navigation, whatever the result code is; request 100 from
        // openFindPassword goes straight to super.
        if (requestCode == 101) {
            navigateAfterLogin();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the dropdown with every account_name row from the provider. A null cursor or zero rows
     * leaves savedAccounts null, and no adapter is attached.
     */
    private void setupAccountField() {
        account = (AutoCompleteTextView) findViewById(R.id.login_email);
        account.setHint(getString(R.string.c_register_email) + "/" + getString(R.string.c_text_phone_number));
        ArrayList<String> accounts = new ArrayList<String>();
        // 获取email设置
        Cursor accCursor = getContentResolver().query(
                com.pelrofen.camscanner.provider.SyncAccountsColumns.contentUri,
                new String[] { "account_name" }, null, null,
                null);
        if (accCursor != null) {
            while (accCursor.moveToNext()) {
                accounts.add(accCursor.getString(0));
            }
            accCursor.close();
        }

        // Copies the list into an array because ArrayAdapter and afterTextChanged both reuse
        // savedAccounts.
        if (accounts != null && accounts.size() > 0) {
            final int size = accounts.size();
            savedAccounts = new String[size];
            for (int i = 0; i < size; i++) {
                savedAccounts[i] = accounts.get(i);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.simple_dropdown_item_1line, savedAccounts);
            account.setAdapter(adapter);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    /**
     * Swaps dropdown sources as the user types. For example, "abc@" ends with '@', so the
     * suggestions from EmailSuggestions.getSuggestions("abc@") are attached and useLocalAccounts
     * becomes false. "abc@g" still contains '@' but doesn't end with it, so nothing changes.
     * Deleting back to "abc" restores the saved accounts if there are any.
     */
    public void afterTextChanged(Editable s) {
        email = account.getText().toString().trim();
        if (email == null) {
            return;
        }

        int len = email.length();
        // An empty field keeps whichever adapter is attached.
        if (len <= 0) {
            return;
        }

        if (email.contains("@")) {
            // only suggest when type '@'
            if ("@".equals(email.subSequence(len - 1, len))) {
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                        R.layout.simple_dropdown_item_1line, EmailSuggestions.getSuggestions(email));
                account.setAdapter(adapter2);
                useLocalAccounts = false;
            }
        } else if (!useLocalAccounts && savedAccounts != null) {
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                    R.layout.simple_dropdown_item_1line, savedAccounts);
            account.setAdapter(adapter2);
            useLocalAccounts = true;
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch sends the same numeric event code to both TrackerUtil and ActionLogger
        // before acting.
        int id = view.getId();

        if (id == R.id.register_btn) {// 注册
            TrackerUtil.sendEvent2(this, TAG, "Button Action", "LoginActivity register", 2105L);
            ActionLogger.log(2105);
            openRegister();
        } else if (id == R.id.login_btn) {// 登录
            TrackerUtil.sendEvent2(this, TAG, "Button Action", "LoginActivity sign in", 2104L);
            ActionLogger.log(2104);

            attemptLogin();
        } else if (id == R.id.btn_find_pwd) {// 找回密码
            TrackerUtil.sendEvent2(this, TAG, "Button Action", "LoginActivity find password", 2103L);
            ActionLogger.log(2103);
            showFindPasswordDialog();
        } else if (id == R.id.benefit_hint) {// 新版功能
            TrackerUtil.sendEvent2(this, TAG, "Button Action", "LoginActivity login benifit", 2106L);
            ActionLogger.log(2106);
            // Clears the stored new-feature hint state and hides the badge and notice logo at
            // once, so they stay hidden until the activity is next created.
            ExpandUtil.clearBenefitNewHintShowJson(this);
            benefitNewView.setVisibility(View.GONE);
            getSupportActionBar().setLogo(R.drawable.home_nav_logo);
            openBenefit();
        } else if (id == R.id.login_gmail_btn) {
            TrackerUtil.sendEvent2(this, TAG, "Button Action", "LoginActivity gmail login button", 2133L);
            ActionLogger.log(2133);
            startGmailLogin();
        }
    }

    private void startGmailLogin() {
        // A network type of -1 is treated as offline and shows the login-failure dialog with the
        // message for code -99 instead of opening the OAuth screen.
        int result = SyncUtil.getNetworkType(this);
        if (result == -1) {
            showErrorDialog(getString(R.string.login_fail),
                    getErrorMessage(-99));
        } else {
            Intent intent = new Intent(this, CheckOauthAccountActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Checks the flags in priority order. A pending web login opens the main menu without
     * finishing this activity. loginThenFinish returns RESULT_OK with the changeAccount flag to
     * the caller. Otherwise phones go to sync settings and extra-large screens go to pad settings.
     */
    final void navigateAfterLogin() {


        if (webLoginPending) {
            Intent intent = new Intent(LoginActivity.this, MainMenuActivity.class);
            startActivity(intent);
        } else if (loginThenFinish) {
            Intent intent = new Intent();
            intent.putExtra("LoginActivity.change.account", changeAccount);
            setResult(RESULT_OK, intent);
            finish();
        } else if (!AppConfig.isXLargeScreen) {
            openSyncSettings();
        } else {
            openPadSettings();
        }
    }

    private void openSyncSettings() {
        // Finishing after starting the settings screen keeps the login screen out of the back
        // stack.
        Toast.makeText(this, R.string.login_success, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, SyncSettingActivity.class);
        intent.setAction("com.pelrofen.camscanner_SYNC_MANUNAL");
        putLoginExtras(intent);
        startActivity(intent);
        finish();
    }

    private void openPadSettings() {
        Toast.makeText(this, R.string.login_success, Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        putLoginExtras(intent);
        // Only a launch from the guide opens PadSettingActivity; otherwise the login extras go
        // back as this activity's result. Both paths finish.
        if (getIntent() != null && getIntent().getBooleanExtra(Constants.extraIsFromGuide, false)) {
            intent.setClass(this, PadSettingActivity.class);
            intent.putExtra(Constants.extraSetAccount, "setaccount");
            startActivity(intent);
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Adds the transfer flag and, when needVipMsg is set, an EduMsg that is created from string
     * resources if none was stored.
     */
    private void putLoginExtras(Intent intent) {
        intent.putExtra("key_is_transfer", isTransfer);
        if (needVipMsg) {
            // The log prints true when no VIP message exists yet.
            Logger.info(
                    TAG,
                    "putExtras mVipMsg = "
                            + ((vipMsg == null) ? true : vipMsg.toString()));
            if (vipMsg == null) {
                vipMsg = new EduMsg();
                vipMsg.logMsg = getString(R.string.a_msg_vip_account_first_login);
                vipMsg.logTitle = getString(R.string.a_title_vip_account_first_login);
                vipMsg.shareMsg = getString(R.string.a_msg_share_vip_account_first_login);
                vipMsg.shareTitle = getString(R.string.a_title_share_vip_account_first_login);
            }
            intent.putExtra("key_share_vip_msg", vipMsg);
        }
    }

    private void openRegister() {
        // Passes the trimmed account and password to registration; the local pwd shadows the field
        // and leaves it unchanged.
        String str = account.getText().toString().trim();
        String pwd = password.getText().toString().trim();

        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("RegisterAccountActivity.fromLogin", true);
        intent.putExtra("RegisterAccountActivity.email", str);
        intent.putExtra("RegisterAccountActivity.pwd", pwd);
        startActivity(intent);
    }

    private void showFindPasswordDialog() {
        String[] items = new String[] { getString(R.string.c_find_pwd_by_phone),
                getString(R.string.c_find_pwd_by_email) };

        new AlertDialogBuilder(this).setTitle(R.string.find_pwd_btn)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is recovery by phone and any other item by email, matching the
                        // order of the items array.
                        if (which == 0) {
                            openFindPassword(true);
                        } else {
                            openFindPassword(false);
                        }
                    }
                }).create().show();

    }

    void openFindPassword(boolean isPhoneNumber) {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        intent.putExtra("FindPasswordActivity.email", account.getText().toString());
        intent.putExtra("FindPasswordActivity.is.phone.type", isPhoneNumber);
        // Passes the raw, untrimmed account text. Request code 100 isn't handled in
        // onActivityResult.
        startActivityForResult(intent, 100);
    }

    private void openBenefit() {
        Intent intent = new Intent(this, RegisterBenefitActivity.class);
        startActivity(intent);
    }

    /**
     * Attempts to sign in the account specified by the login form. If there are form
     * errors (invalid email, invalid password), the errors are presented and no actual login
     * attempt is made.
     */

    private void attemptLogin() {
        // Store values at the time of the login attempt.
        email = account.getText().toString();
        // Unlike afterTextChanged, neither value is trimmed here, so surrounding spaces reach the
        // validators.
        pwd = password.getText().toString();

        // Check for a valid email address.
        if (!SyncUtil.isValidEmail(email) && !PhoneUtil.isDigitsOnly(email)) {
            Toast.makeText(this, R.string.c_login_username_form_error, Toast.LENGTH_LONG).show();
            return;
        }

        if (!SyncUtil.isValidPassword(pwd)) {
            Toast.makeText(this, R.string.pwd_format_wrong, Toast.LENGTH_LONG).show();
            return;
        }

        // 登录前先隐藏软键盘
        SoftKeyboardUtils.hideKeyboard(LoginActivity.this, password);
        boolean loginSame = true;
        String msg = getString(R.string.c_msg_login_to_sync, email);
        // A login counts as a switch only when an account was saved and the typed one differs from
        // it exactly, including case.
        if (!TextUtils.isEmpty(savedAccount) && !email.equals(savedAccount)) {
            msg = getString(R.string.c_msg_login_to_another_account, savedAccount, email);
            loginSame = false;
        }
        // 用某个颜色显示keyword
        int start = msg.lastIndexOf(email);
        int end = start + email.length();
        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        int color = getResources().getColor(R.color.main_title_color);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The confirmation is skipped for relogin launches and for the same account. In both paths
        // changeAccount records whether this was a switch, for navigateAfterLogin's returned
        // result.
        if (!"com.pelrofen.camscanner.relogin".equals(intentAction) && !loginSame) {
            new AlertDialogBuilder(this).setTitle(R.string.remind_title).setMessage(style)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            showProgress(getString(R.string.login_in));
                            startLoginTask();
                            changeAccount = true;
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
        } else {
            showProgress(getString(R.string.login_in));
            startLoginTask();
            changeAccount = false;
        }
    }

    /**
     * Runs LoginTask with an empty argument array; its inputs come from this activity, which is
     * passed to its constructor.
     */
    final void startLoginTask() {
        new LoginTask(this).execute(new String[0]);
    }

    private void updateGmailVisibility() {
        // The Gmail row follows the build configuration flag.
        if (!AppConfig.googleLoginEnabled) {
            findViewById(R.id.relativeLayout_gmail_login).setVisibility(View.GONE);
        } else {
            findViewById(R.id.relativeLayout_gmail_login).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Persists a completed login. Any encryption failure returns false before the provider or
     * preferences are touched, and a failed insert also returns false. When KEY_SYNC is on and
     * Account_ID is set, uid must be non-null because it is compared with the stored UID.
     */
    final boolean saveAccount(String uid, String email, String passWd, String accType, String snsToken) {
        String pwd = passWd;
        try {
            // The stored password is encrypted with the email as input, so the same password gives
            // a value tied to this account name.
            pwd = CipherSelector.encrypt(email, pwd);
        } catch (Exception e) {
            Logger.error(TAG, "saveAccount", e);
            return false;
        }

        ContentResolver cr = getContentResolver();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String oldEmail = settings.getString("Account", null);
        long oldId = settings.getLong("Account_ID", -1);
        String oldUid = settings.getString("Account_UID", null);

        // When sync is on for a different UID, the old provider row is set to account_state 2 and
        // sync is switched off until this method turns it back on below.
        if ((settings.getBoolean("KEY_SYNC", false)) && oldId != -1
                && !uid.equals(oldUid)) {
            ContentValues values = new ContentValues();
            values.put("account_state", 2);
            int row = cr.update(
                    ContentUris.withAppendedId(com.pelrofen.camscanner.provider.SyncAccountsColumns.contentUri,
                            oldId), values, null, null);
            settings.edit().putBoolean("KEY_SYNC", false).commit();
            Logger.info(TAG, "saveAccount login another account,row=" + row
                    + " oldUid=" + oldUid + " uid=" + uid + " oldEmail="
                    + oldEmail + " email=" + email);
        }

        if (email != null) {
            Cursor c = cr.query(com.pelrofen.camscanner.provider.SyncAccountsColumns.contentUri, new String[] {
                            "_id",
                            "account_uid",
                            "account_type" },
                    "account_name=?",
                    new String[] { email }, null);

            if (c != null) {
                while (c.moveToNext()) {
                    String oldNewUid = c.getString(1);
                    // 本来就是新账户，就不用更新了
                    if (oldNewUid != null && !oldNewUid.equals(uid)) {
                        String logininOldType = c.getString(2);
                        if (logininOldType != null && !logininOldType.equals(accType)
                                || accType != null && !accType.equals(logininOldType)
                                || TextUtils.isEmpty(accType) && TextUtils.isEmpty(logininOldType)) {
                            long accountId = c.getLong(0);

                            ContentValues contents = new ContentValues();
                            // Sets sync_state 1 on that account's documents, images (which also
                            // get sync_jpage_state 1) and tags; the counts are only logged.
                            contents.put("sync_state", 1);
                            int docs = cr.update(
                                    com.pelrofen.camscanner.provider.DocUris.contentUri,
                                    contents,
                                    "sync_account_id=" + accountId, null);

                            contents.clear();
                            contents.put("sync_state", 1);
                            contents.put("sync_jpage_state", 1);
                            int imgs = cr.update(
                                    com.pelrofen.camscanner.provider.ImageProvider.contentUri,
                                    contents,
                                    "sync_account_id=" + accountId, null);
                            contents.clear();
                            contents.put("sync_state", 1);
                            int tags = cr.update(
                                    com.pelrofen.camscanner.provider.TagsColumns.contentUri,
                                    contents,
                                    "sync_account_id=" + accountId, null);
                            Logger.info(TAG,
                                    "server crash change local sync state to be add or login a changed email account. doc="
                                            + docs + " img=" + imgs + " tag=" + tags);
                        }
                    }
                }
                c.close();
            }
        }

        ContentValues values = new ContentValues();
        values.put("account_name", email);
        values.put("account_pwd", pwd);
        values.put("account_uid", uid);
        values.put("account_state", 1);
        // Empty tokens and types are stored as NULL rather than empty strings, which keeps the
        // isEmpty checks above consistent.
        if (!TextUtils.isEmpty(snsToken)) {
            values.put("account_sns_token", snsToken);
        } else {
            values.putNull("account_sns_token");
        }

        if (!TextUtils.isEmpty(accType)) {
            values.put("account_type", accType);
        } else {
            values.putNull("account_type");
        }

        long id = -1;
        int oldState = -1;
        // Only the first row with this UID is used; id stays -1 when there is no match, which
        // leads to an insert.
        Cursor c = cr.query(com.pelrofen.camscanner.provider.SyncAccountsColumns.contentUri, new String[] {
                        "_id",
                        "account_state" },
                "account_uid=?",
                new String[] {
                        uid
                }, null);
        if (c != null) {
            if (c.moveToFirst()) {
                id = c.getLong(0);
                oldState = c.getInt(1);
            }
            c.close();
        }

        if (id > -1) {
            switch (oldState) {
                // State 1 means the account is already active: the preferences are written and
                // only the password column is updated.
                case 1:
                    settings.edit()
                            .putString("Account", email)
                            .putLong("Account_ID", id)
                            .putString("Account_UID", uid)
                            .putString("Password", pwd)
                            .putBoolean("KEY_SYNC", true)
                            .commit();

                    values.clear();
                    values.put("account_pwd", pwd);
                    Uri update = ContentUris.withAppendedId(
                            com.pelrofen.camscanner.provider.SyncAccountsColumns.contentUri,
                            id);
                    int row = cr.update(update, values, null,
                            null);
                    Logger.info(
                            TAG,
                            "change pwd r=" + row);
                    break;
                // States 0 and 2 overwrite the whole row with the new values, which also sets
                // account_state back to 1.
                case 0:
                case 2:
                    Uri update2 = ContentUris.withAppendedId(
                            com.pelrofen.camscanner.provider.SyncAccountsColumns.contentUri, id);
                    int row1 = cr.update(update2, values, null, null);
                    Logger.info(TAG, "relogin row=" + row1
                            + " mUri=" + update2);
                    break;

                // Any other state leaves the row unchanged, but the preferences below still point
                // at its id.
                default:
                    break;
            }
        } else {
            // 之前没有添加
            Uri u = cr.insert(com.pelrofen.camscanner.provider.SyncAccountsColumns.contentUri, values);
            Logger.info(TAG, "insert account u=" + u);

            // A null insert URI returns false before any preference is written.
            if (u == null) {
                return false;
            } else {
                id = ContentUris.parseId(u);
            }
        }
        // The preferences for the current account are always rewritten here, so case 1 writes the
        // same values twice.
        settings.edit().putString("Account", email)
                .putString("Password", pwd)
                .putString("Account_UID", uid)
                .putLong("Account_ID", id)
                .putBoolean("KEY_SYNC", true).commit();
        // 老账户为-1的数据更新到当前账户
        values.clear();
        // Documents, images and tags with sync_account_id -1 are moved to the logged-in account's
        // id. The ContentValues object is cleared before each reuse so no leftover account columns
        // reach these tables.
        values.put("sync_account_id", id);
        cr.update(com.pelrofen.camscanner.provider.TagsColumns.contentUri, values,
                "sync_account_id=-1",
                null);
        values.clear();
        values.put("sync_account_id", id);
        cr.update(com.pelrofen.camscanner.provider.DocUris.contentUri, values,
                "sync_account_id=-1",
                null);
        values.clear();
        values.put("sync_account_id", id);
        cr.update(com.pelrofen.camscanner.provider.ImageProvider.contentUri, values,
                "sync_account_id=-1", null);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Matches activityStop2 in onStop so the tracker sees the start and stop of each visible
        // session.
        TrackerUtil.activityStart2(this);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackerUtil.activityStop2(this);
    }

    /**
     * 解析打开登录页面的intent
     */
    private void parseLoginWebIntent(Intent intent) {
        // If the web intent names an account and one is already logged in, the main menu opens and
        // this screen finishes, whether or not the names match; both branches only log. Otherwise
        // the name is prefilled and webLoginPending makes navigateAfterLogin open the main menu
        // after a login.
        WebIntentUserInfo webInfo = WebIntentUserInfo.parseMobileIntent(intent);
        String accountName = webInfo.accountName;
        Logger.debug(TAG, "parserLoginWebIntent " + accountName);

        if (!TextUtils.isEmpty(accountName)) {
            if (SyncUtil.isAccountLoggedIn(this)) {
                Logger.debug(TAG, "isLoginAccount true");
                if (accountName.equals(SyncUtil.getAccount(this))) {
                    Logger.debug(TAG, "do noting");
                    // do nothing
                } else {
                    Logger.debug(TAG, "login another account");
                }
                Intent i = new Intent(LoginActivity.this, MainMenuActivity.class);
                startActivity(i);
                finish();
            } else {
                Logger.debug(TAG, "login new account");
                account.setText(accountName);
                webLoginPending = true;
            }
        }
    }

}
