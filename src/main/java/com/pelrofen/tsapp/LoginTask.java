/*
 * Runs a sign-in off the main thread and handles the outcome on the UI thread. In the background
 * it logs in with email or phone and password after looking up the user id, or with a stored
 * account type and refresh token. It then stores the nickname, checks and moves any fax balance,
 * saves the account, starts sync and refreshes membership state. The result is 0 on success, -99
 * with no network, 201 for an unknown user, -1 for a save or fax failure, or the API exception's
 * code. Results are shared through fields on LoginActivity.
 */
package com.pelrofen.tsapp;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.datastruct.EduMsg;
import com.pelrofen.datastruct.ShareMsg;
import com.pelrofen.fax.FaxUtil;
import com.pelrofen.api.ApiClient;
import com.pelrofen.api.UserProfile;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.tsapp.collaborate.CollaborateUtil;
import com.pelrofen.tsapp.sync.SyncManager;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.settings.LoginReporter;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.PhoneUtil;

class LoginTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Holds the detail text from a caught API exception, set together with the exception's code as
     * the result.
     */
    String errorMessage;
    final int resultFailure;
    final int resultSuccess;
    /**
     * The server user id, set after a successful login; it is used to save the account, to inherit
     * the fax balance and to build the upgrade-dialog preference key.
     */
    String uid;
    final LoginActivity activity;

    LoginTask(LoginActivity activity) {
        this.activity = activity;
        resultSuccess = 0;
        resultFailure = -1;
    }

    protected void onPreExecute() {
        activity.showProgress(activity.getString(R.string.login_in));
    }

    protected Integer loginInBackground(String[] args) {
        int resultCode;
        long startTime = System.currentTimeMillis();
        // A network type of -1 counts as no connection, so the task returns -99 without contacting
        // the server.
        if (SyncUtil.getNetworkType(activity) == -1) {
            resultCode = -99;
        } else {
            try {
                String action;
                long now;
                // The password path is taken when either the account type or the refresh token is
                // empty; otherwise the refresh-token path below runs.
                if (TextUtils.isEmpty(activity.accountType) || TextUtils.isEmpty(activity.refreshToken)) {
                    // The user id is looked up locally first and queried on the server only when
                    // none is cached; the server query searches the email field if the input
                    // contains '@', and the mobile field otherwise.
                    String tmpId = SyncUtil.queryUserIdLocal(activity.getApplicationContext(), activity.email);
                    if (TextUtils.isEmpty(tmpId)) {
                        tmpId = ApiClient.queryField(activity.email.contains("@") ? "email" : "mobile", activity.email);
                    }
                    long queryTime = System.currentTimeMillis();
                    Logger.debug("LoginActivity", "queryUserId consume = " + (queryTime - startTime));
                    if (TextUtils.isEmpty(tmpId)) {
                        // An empty id returns 201 before any login attempt, which also skips the
                        // total-time log.
                        return 201;
                    }
                    action = activity.email.contains("@") ? "email" : "mobile";
                    if (action.equalsIgnoreCase("mobile")) {
                        // Phone input is replaced by its national number as PhoneUtil parses it;
                        // an empty result also returns 201.
                        activity.email = PhoneUtil.parseNationalNumber(activity, activity.email, null);
                        if (TextUtils.isEmpty(activity.email)) {
                            return 201;
                        }
                    }
                    try {
                        // These fields are cleared so that saveAccount later receives a null
                        // account type and a null token for a password login.
                        activity.refreshToken = null;
                        activity.accountType = null;
                        // The call is retried once: a first API exception is logged and the same
                        // call is repeated, and a second one goes to the outer catch, whose code
                        // becomes the result.
                        ApiClient.login(activity.email, activity.pwd, activity.clientId, activity.clientVersion, activity.clientApp, action, tmpId);
                    } catch (TianshuException e) {
                        Logger.debug("LoginActivity", "TianShuAPI.login2 email = " + activity.email + " type = " + action, e);
                        ApiClient.login(activity.email, activity.pwd, activity.clientId, activity.clientVersion, activity.clientApp, action, tmpId);
                    }

                    now = System.currentTimeMillis();
                    Logger.debug("LoginActivity", "login2 consume = " + (now - queryTime));
                } else {
                    try {
                        // The token login uses the same single-retry pattern.
                        ApiClient.login(activity.accountType, activity.refreshToken, activity.clientId, activity.clientVersion, activity.clientApp, activity.refreshToken);
                    } catch (TianshuException e2) {
                        Logger.debug("LoginActivity", "TianShuAPI.login2 loginOAuth = " + activity.email, e2);
                        ApiClient.login(activity.accountType, activity.refreshToken, activity.clientId, activity.clientVersion, activity.clientApp, activity.refreshToken);
                    }
                    try {
                        // The email is refreshed from the session profile; if this fails, the
                        // error is logged and the login continues with the old value.
                        activity.email = ApiClient.getSession().getProfile().getEmail();
                    } catch (Exception e3) {
                        Logger.error("LoginActivity", "getUserInfo email = " + activity.email, e3);
                    }
                    action = null;
                    now = System.currentTimeMillis();
                    Logger.debug("LoginActivity", "loginOAuth consume = " + (now - startTime));
                }

                UserProfile profile  = ApiClient.getSession().getProfile();
                if(profile != null){
                    // The nickname is stored only when the session has a profile.
                    CollaborateUtil.setNickName(activity.getApplicationContext(), profile.getDisplayName());
                }else{
                    Logger.debug("LoginActivity", "TianShuAPI.getUserInfo().getProfile() return null ");
                }

                uid = ApiClient.getSession().getUserId();
                String actionName = activity.getIntent().getAction();
                int balance;
                // Logins for a password change skip the fax balance query entirely.
                if ("com.pelrofen.camcard.LOGIN_CHANGE_PWD".equals(actionName)) {
                    balance = 0;
                } else {
                    balance = FaxUtil.queryFaxBalance(ScannerApplication.deviceId);
                    long end = System.currentTimeMillis();
                    Logger.debug("LoginActivity", "QueryFaxBalance consume = " + (end - now));
                    now = end;
                    // A balance of zero continues and a negative balance returns -1. A positive
                    // balance must be inherited by the new uid: for example, a balance of 5 with a
                    // failed inherit returns -1 and sets isTransfer to false.
                    if (balance <= 0) {
                        if (balance < 0) {
                            return Integer.valueOf(-1);
                        }
                    } else if (!FaxUtil.inheritBalance(ScannerApplication.deviceId, uid)) {
                        activity.isTransfer = false;
                        return Integer.valueOf(-1);
                    } else {
                        activity.isTransfer = true;
                        long transferEnd = System.currentTimeMillis();
                        Logger.debug("LoginActivity", "transferFaxValue consume = " + (transferEnd - end));
                        now = transferEnd;
                    }
                }
                // A sync login starts sync, and a password-change login saves the account without
                // starting sync. Every other action saves the account, starts sync and may load
                // promotion data.
                if ("com.pelrofen.camcard.LOGIN_SYNC".equals(actionName) || "com.pelrofen.camcard.LOGIN_CHANGE_PWD".equals(actionName)) {
                    resultCode = saveAndStartSync("com.pelrofen.camcard.LOGIN_SYNC".equals(actionName));
                } else {
                    resultCode = saveAndStartSync(true);
                    // Only professional users get the promotion and education checks. loginState 1
                    // marks a completed block and 2 an exception anywhere in it;
                    // checkSpecialAccount later reads both.
                    if (resultCode == 0 && SyncUtil.isProfessionalUser(ApiClient.getSession())) {
                        Logger.debug("LoginActivity", "isSepcialAccount = true getPromoteMsgLink() = " + ApiClient.getSession().getPromoteMsg());
                        try {
                            activity.pendingLoginData = ShareMsg.fromEncodedString(ApiClient.getSession().getPromoteMsg());
                            if (activity.pendingLoginData != null) {
                                Logger.info("LoginActivity", "getShare mShareMsg.toString() = " + activity.pendingLoginData.toString());
                            }
                            ApiClient.matchEduWhiteList(activity.email);
                            activity.loginState = 1;
                            activity.eduMsg = EduMsg.getEduMsg(DialogHelper.getLanguage(activity.getResources()), EduMsg.eduUrl);
                            SyncUtil.setEduAccount(activity.getApplicationContext(), true);
                        } catch (Exception e32) {
                            activity.loginState = 2;
                            SyncUtil.setEduAccount(activity.getApplicationContext(), false);
                            Logger.error("LoginActivity", "isEduMail false " + activity.email, e32);
                        }
                    }
                }
                // The VIP refresh and the user-state update run only after the account was saved.
                if (resultCode == 0) {
                    activity.needVipMsg = SyncUtil.refreshVipStatus(activity);
                    Logger.debug("LoginActivity", "updateVipInfo consume = " + (System.currentTimeMillis() - now));
                    if (activity.needVipMsg) {
                        activity.vipMsg = EduMsg.getEduMsg(DialogHelper.getLanguage(activity.getResources()), EduMsg.premiumUrl);
                    }
                    ScannerApplication.refreshUserState(activity.getApplicationContext());
                }
            } catch (TianshuException e) {
                Logger.debug("LoginActivity", "TianShuException email = " + activity.email, e);
                errorMessage = e.getDetail();
                resultCode = e.getCode();
            }
        }
        Logger.debug("LoginActivity", "total consume = " + (System.currentTimeMillis() - startTime));
        return resultCode;
    }

    protected void onPostExecute(Integer result) {
        onLoginResult(result);
    }

    /**
     * Runs on the UI thread with the background result.
     */
    protected void onLoginResult(Integer result) {
        try {
            // Closes the dialog with id 1; an exception, such as the one thrown when that dialog
            // was never shown, is only printed.
            activity.dismissDialog(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == 0) {
            checkSpecialAccount();
            LoginReporter.reportSuccessCode(activity.getApplicationContext(), 7);
            // Service setup runs on its own named thread after the special-account check, so it
            // doesn't hold up the UI thread.
            new InitServicesThread(this, "queryExpandModuleList").start();
            return;
        }
        Logger.info("LoginActivity", "LoginTask run result: " + result);
        LoginReporter.reportErrorCode(activity.getApplicationContext(), 1, result);
        // Tells the activity whether the failed input was an email, meaning it contains '@'; an
        // empty input counts as not an email.
        if (TextUtils.isEmpty(activity.email)) {
            activity.setEmailAccount(false);
        } else {
            activity.setEmailAccount(activity.email.contains("@"));
        }
        activity.showErrorDialog(activity.getString(R.string.login_fail), activity.getErrorMessage(result));
    }

    /**
     * Returns -1 when there is no uid or the save fails, and 0 otherwise. With isOpenSync false it
     * still saves the account, sets the collaborator limit and marks the user logged in, but
     * leaves sync alone.
     */
    private int saveAndStartSync(boolean isOpenSync) {
        int resultCode;
        if (TextUtils.isEmpty(uid) || !activity.saveAccount(uid, activity.email, activity.pwd, activity.accountType, activity.refreshToken)) {
            resultCode = -1;
        } else {
            int collaborateCap = CollaborateUtil.getCollaboratorNumLimit();
            CollaborateUtil.setCollaborateNumLimit(activity.getApplicationContext(),  collaborateCap);
            ScannerApplication.setLoggedIn(true);
            if (isOpenSync) {
                // The stopped flag and the stored sync state are cleared before sync is enabled,
                // so sync starts from a cleared state.
                SyncManager.isStopped = false;
                SyncUtil.clearSyncState(activity.getApplicationContext());
                SyncUtil.enableSync(activity.getApplicationContext());
                SyncUtil.startSync(activity.getApplicationContext());
                SyncUtil.startMessageServiceIntent(activity);
                SyncUtil.startSyncAction(activity, "com.pelrofen.camscanner_SYNC_MANUNAL");
            }
            resultCode = 0;
        }
        Logger.info("LoginActivity", "saveAndStartSync result=" + resultCode + " mUid=" + uid);
        return resultCode;
    }

    /**
     * Decides what follows a successful login: go straight on to the next screen, or show an
     * education or upgrade dialog first.
     */
    private void checkSpecialAccount() {
        boolean isSpecialState = false;
        activity.loginFinished = true;
        // Only states 1 and 2 from the promotion check qualify; any other value leads straight to
        // navigation.
        if (activity.loginState == 1 || activity.loginState == 2) {
            isSpecialState = true;
        }
        boolean showSpecialDialog = isSpecialState;
        Logger.debug("LoginActivity", "checkLoginAccountIsSpecial showSpecialDialog=" + showSpecialDialog);
        if (showSpecialDialog) {
            // Even then, the dialog is shown only for builds that are neither full nor OEM and for
            // accounts not yet flagged special, and never for an active VIP.
            showSpecialDialog = !ScannerApplication.isFullVersion() && !ScannerApplication.isOemVersion() && !SyncUtil.isSpecialAccount(activity);
        }
        Logger.debug("LoginActivity", "checkLoginAccountIsSpecial showSpecialDialog=" + showSpecialDialog);
        boolean isVip = SyncUtil.isVipActive(activity);
        Logger.debug("LoginActivity", "checkLoginAccountIsSpecial isVip " + isVip);
        if (!showSpecialDialog || isVip) {
            activity.navigateAfterLogin();
            return;
        }
        // The account is flagged before any dialog, so a later login fails the isSpecialAccount
        // check and skips this branch.
        SyncUtil.setSpecialAccount(activity, true);
        if (activity.loginState == 2) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // State 2 shows its dialog once per uid. The key is the prefix plus the uid, e.g. uid
            // 42 gives KEY_SPECIAL_UPGRADE_DLG42; a stored value of 1 skips to navigation, and -1
            // is the default.
            if (sharedPreferences.getInt(new StringBuilder("KEY_SPECIAL_UPGRADE_DLG").append(uid).toString(), -1) != 1) {
                ShareMsg msg = activity.pendingLoginData;
                // Without promotion data the dialog gets a null message; otherwise the share
                // message's four fields are copied into an EduMsg.
                DialogHelper.showEduDialog(activity, msg == null ? null : new EduMsg(msg.getShowTitle(), msg.getShowMessage(),
                        msg.getShareTitle(), msg.getShareMessage()), new SpecialUpgradeListener(this, sharedPreferences));
                return;
            }
            activity.navigateAfterLogin();
            return;
        }
        // State 1 uses the education message loaded during the background login.
        DialogHelper.showEduDialog(activity, activity.eduMsg, new UpgradeDialogListener(this));
    }

    protected Integer doInBackground(String... args) {
        return loginInBackground(args);
    }
}
