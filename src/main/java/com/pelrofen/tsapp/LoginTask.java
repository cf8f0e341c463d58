package com.pelrofen.tsapp;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.util.PreferenceHelper;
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
    String errorMessage;
    final int resultFailure;
    final int resultSuccess;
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
        if (SyncUtil.getNetworkType(activity) == -1) {
            resultCode = -99;
        } else {
            try {
                String action;
                long now;
                if (TextUtils.isEmpty(activity.accountType) || TextUtils.isEmpty(activity.refreshToken)) {
                    String tmpId = SyncUtil.queryUserIdLocal(activity.getApplicationContext(), activity.account);
                    if (TextUtils.isEmpty(tmpId)) {
                        tmpId = ApiClient.queryField(activity.account.contains("@") ? "email" : "mobile", activity.account);
                    }
                    long queryTime = System.currentTimeMillis();
                    Logger.debug("LoginActivity", "queryUserId consume = " + (queryTime - startTime));
                    if (TextUtils.isEmpty(tmpId)) {
                        return 201;
                    }
                    action = activity.account.contains("@") ? "email" : "mobile";
                    if (action.equalsIgnoreCase("mobile")) {
                        activity.account = PhoneUtil.parseNationalNumber(activity, activity.account, null);
                        if (TextUtils.isEmpty(activity.account)) {
                            return 201;
                        }
                    }
                    try {
                        activity.refreshToken = null;
                        activity.accountType = null;
                        ApiClient.login(activity.account, activity.password, activity.clientId, activity.clientVersion, activity.clientApp, action, tmpId);
                    } catch (TianshuException e) {
                        Logger.debug("LoginActivity", "TianShuAPI.login2 email = " + activity.account + " type = " + action, e);
                        ApiClient.login(activity.account, activity.password, activity.clientId, activity.clientVersion, activity.clientApp, action, tmpId);
                    }

                    now = System.currentTimeMillis();
                    Logger.debug("LoginActivity", "login2 consume = " + (now - queryTime));
                } else {
                    try {
                        ApiClient.login(activity.accountType, activity.refreshToken, activity.clientId, activity.clientVersion, activity.clientApp, activity.refreshToken);
                    } catch (TianshuException e2) {
                        Logger.debug("LoginActivity", "TianShuAPI.login2 loginOAuth = " + activity.account, e2);
                        ApiClient.login(activity.accountType, activity.refreshToken, activity.clientId, activity.clientVersion, activity.clientApp, activity.refreshToken);
                    }
                    try {
                        activity.account = ApiClient.getSession().getProfile().getEmail();
                    } catch (Exception e3) {
                        Logger.error("LoginActivity", "getUserInfo email = " + activity.account, e3);
                    }
                    action = null;
                    now = System.currentTimeMillis();
                    Logger.debug("LoginActivity", "loginOAuth consume = " + (now - startTime));
                }

                UserProfile profile  = ApiClient.getSession().getProfile();
                if(profile != null){
                    CollaborateUtil.saveDisplayName(activity.getApplicationContext(), profile.getDisplayName());
                }else{
                    Logger.debug("LoginActivity", "TianShuAPI.getUserInfo().getProfile() return null ");
                }

                uid = ApiClient.getSession().getUserId();
                String actionName = activity.getIntent().getAction();
                int balance;
                if ("com.pelrofen.camcard.LOGIN_CHANGE_PWD".equals(actionName)) {
                    balance = 0;
                } else {
                    balance = FaxUtil.queryFaxBalance(ScannerApplication.appContext);
                    long end = System.currentTimeMillis();
                    Logger.debug("LoginActivity", "QueryFaxBalance consume = " + (end - now));
                    now = end;
                    if (balance <= 0) {
                        if (balance < 0) {
                            return Integer.valueOf(-1);
                        }
                    } else if (!FaxUtil.inheritBalance(ScannerApplication.appContext, uid)) {
                        activity.isTransfer = false;
                        return Integer.valueOf(-1);
                    } else {
                        activity.isTransfer = true;
                        long transferEnd = System.currentTimeMillis();
                        Logger.debug("LoginActivity", "transferFaxValue consume = " + (transferEnd - end));
                        now = transferEnd;
                    }
                }
                if ("com.pelrofen.camcard.LOGIN_SYNC".equals(actionName) || "com.pelrofen.camcard.LOGIN_CHANGE_PWD".equals(actionName)) {
                    resultCode = saveAndStartSync("com.pelrofen.camcard.LOGIN_SYNC".equals(actionName));
                } else {
                    resultCode = saveAndStartSync(true);
                    if (resultCode == 0 && SyncUtil.isSpecialAccount(ApiClient.getSession())) {
                        Logger.debug("LoginActivity", "isSepcialAccount = true getPromoteMsgLink() = " + ApiClient.getSession().getPromoteMsg());
                        try {
                            activity.pendingLoginData = ShareMsg.fromEncodedString(ApiClient.getSession().getPromoteMsg());
                            if (activity.pendingLoginData != null) {
                                Logger.info("LoginActivity", "getShare mShareMsg.toString() = " + activity.pendingLoginData.toString());
                            }
                            ApiClient.matchEduWhiteList(activity.account);
                            activity.loginState = 1;
                            activity.eduMsg = EduMsg.getEduMsg(DialogHelper.getLanguage(activity.getResources()), EduMsg.eduUrl);
                            SyncUtil.setEduAccount(activity.getApplicationContext(), true);
                        } catch (Exception e32) {
                            activity.loginState = 2;
                            SyncUtil.setEduAccount(activity.getApplicationContext(), false);
                            Logger.error("LoginActivity", "isEduMail false " + activity.account, e32);
                        }
                    }
                }
                if (resultCode == 0) {
                    activity.needVipMsg = SyncUtil.updateVipInfo(activity);
                    Logger.debug("LoginActivity", "updateVipInfo consume = " + (System.currentTimeMillis() - now));
                    if (activity.needVipMsg) {
                        activity.vipMsg = EduMsg.getEduMsg(DialogHelper.getLanguage(activity.getResources()), EduMsg.premiumUrl);
                    }
                    ScannerApplication.refreshUserState(activity.getApplicationContext());
                }
            } catch (TianshuException e) {
                Logger.debug("LoginActivity", "TianShuException email = " + activity.account, e);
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

    protected void onLoginResult(Integer result) {
        try {
            activity.dismissDialog(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == 0) {
            checkSpecialAccount();
            LoginReporter.reportSuccessCode(activity.getApplicationContext(), 7);
            new InitServicesThread(this, "queryExpandModuleList").start();
            return;
        }
        Logger.info("LoginActivity", "LoginTask run result: " + result);
        LoginReporter.reportErrorCode(activity.getApplicationContext(), 1, result);
        if (TextUtils.isEmpty(activity.account)) {
            activity.setEmailAccount(false);
        } else {
            activity.setEmailAccount(activity.account.contains("@"));
        }
        activity.showErrorDialog(activity.getString(R.string.login_fail), activity.getErrorMessage(result));
    }

    private int saveAndStartSync(boolean isOpenSync) {
        int resultCode;
        if (TextUtils.isEmpty(uid) || !activity.saveAccount(uid, activity.account, activity.password, activity.accountType, activity.refreshToken)) {
            resultCode = -1;
        } else {
            int collaborateCap = CollaborateUtil.getCollaborateCapacity();
            CollaborateUtil.saveCollaborateCapacity(activity.getApplicationContext(),  collaborateCap);
            DialogHelper.setAccountChanged(activity, true);
            if (isOpenSync) {
                SyncManager.isStopped = false;
                SyncUtil.clearSyncState(activity.getApplicationContext());
                SyncUtil.enableSync(activity.getApplicationContext());
                SyncUtil.initSyncAccount(activity.getApplicationContext());
                SyncUtil.scheduleSync(activity);
                SyncUtil.sendSyncBroadcast(activity, "com.pelrofen.camscanner_SYNC_MANUNAL");
            }
            resultCode = 0;
        }
        Logger.info("LoginActivity", "saveAndStartSync result=" + resultCode + " mUid=" + uid);
        return resultCode;
    }

    private void checkSpecialAccount() {
        boolean isSpecialState = false;
        DialogHelper.setLoginFinished(activity, true);
        if (activity.loginState == 1 || activity.loginState == 2) {
            isSpecialState = true;
        }
        boolean showSpecialDialog = isSpecialState;
        Logger.debug("LoginActivity", "checkLoginAccountIsSpecial showSpecialDialog=" + showSpecialDialog);
        if (showSpecialDialog) {
            showSpecialDialog = !ScannerApplication.isFullVersion() && !ScannerApplication.isOemVersion() && SyncUtil.canShowSpecialDialog(activity);
        }
        Logger.debug("LoginActivity", "checkLoginAccountIsSpecial showSpecialDialog=" + showSpecialDialog);
        boolean isVip = SyncUtil.isVip(activity);
        Logger.debug("LoginActivity", "checkLoginAccountIsSpecial isVip " + isVip);
        if (!showSpecialDialog || isVip) {
            activity.navigateAfterLogin();
            return;
        }
        PreferenceHelper.markSpecialAccount(activity);
        if (activity.loginState == 2) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            if (sharedPreferences.getInt(new StringBuilder("KEY_SPECIAL_UPGRADE_DLG").append(uid).toString(), -1) != 1) {
                DialogHelper.showSpecialUpgradeDialog(activity, activity.pendingLoginData, new SpecialUpgradeListener(this, sharedPreferences));
                return;
            }
            activity.navigateAfterLogin();
            return;
        }
        DialogHelper.showEduDialog(activity, activity.eduMsg, new UpgradeDialogListener(this));
    }

    protected Integer doInBackground(String... args) {
        return loginInBackground(args);
    }
}
