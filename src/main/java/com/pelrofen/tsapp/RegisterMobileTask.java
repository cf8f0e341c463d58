/*
 * Checks a phone number with the account service, requests an SMS code when the checks allow it,
 * and reports the outcome on the UI thread. Callers set activity, mobile, email, callback and the
 * reset flag before execute. onPreExecute and onPostExecute drive the optional RegisterCallback
 * around the request. doInBackground folds each outcome into one int: 0 for a sent code, server
 * codes taken from exceptions, and negative local codes for no network and for the single-match
 * and reset cases that send nothing. onPostExecute maps each int to a toast, the login-or-cancel
 * dialog, or the collaborate bound-account dialog.
 */
package com.pelrofen.tsapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrofen.api.ApiClient;
import com.pelrofen.api.SyncItem;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.collaborate.CollaborateUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

public class RegisterMobileTask extends AsyncTask<Object, Object, Integer> {
    private final int requestType = 0;

    /**
     * Package access lets LoginRedirectListener start login from it; it must be set before execute
     * because both doInBackground and onPostExecute use it.
     */
    Activity activity;

    /**
     * Sent with the mobile number in each SMS-code request.
     */
    private String email;

    /**
     * Chosen in onPostExecute from registeredProducts just before showAccountExistsDialog reads
     * it.
     */
    private String dialogMessage;

    /**
     * Path of the queried account item, kept only in the 202 branch when an item exists.
     */
    private String registeredProducts;

    /**
     * Parent id of a single matching account item; when empty, the -101 result shows a toast
     * instead of the bound-account dialog.
     */
    private String boundAccount;

    /**
     * Package access lets LoginRedirectListener pass it to login as the account.
     */
    String mobile;

    /**
     * Optional; every use is null-checked, so the task still runs without loading or success
     * feedback when it is unset.
     */
    private RegisterCallback callback;

    /** whether is reset password or send register code */
    private boolean resetPassword;

    public void setCallback(RegisterCallback callback) {
        this.callback = callback;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setResetPassword(boolean resetPassword) {
        this.resetPassword = resetPassword;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null)
            callback.showLoadingDialog();
    }

    @Override
    protected Integer doInBackground(Object... params) {
        // check if the network is available
        if (SyncUtil.getNetworkType(activity) == -1) {
            // -99 is a local code for no network; both onPostExecute and getErrorMessage turn it
            // into the network-error text.
            return -99;
        }

        // Stays 0 unless the account query throws, in which case it holds that exception's code.
        int resultCode = 0;
        SyncItem item = null;
        try {
            // check if the phone number is registered
            item = ApiClient.queryAccount("mobile", mobile);
        } catch (TianshuException e) {
            Logger.debug("RegisterMobileTask", e);
            // On failure item stays null, so the branches below decide from this code alone.
            resultCode = e.getCode();
        }
        try {
            String localTag = SyncUtil.getLocaleTag();
            // The SMS type tells the server what the code is for: registration by default, or
            // password reset when resetPassword is set.
            String smsCodeType = "cs_register";
            if (resetPassword) {
                smsCodeType = "cs_reset_password";
            }
            // Exactly one matching account: reset returns -100, otherwise -101 with the parent id
            // kept for the bound-account dialog.
            if (item != null && item.getSize() == 1) {
                if (resetPassword)
                    return -100;

                if (item.getSize() == 1) {
                    boundAccount = item.getParentId();
                }
                return -101;
            }
            // Reset path sends the code unless the query failed with 201. Example: a query that
            // threw 201 returns -100 and sends nothing.
            if (resetPassword) {
                if (resultCode != 201) {
                    ApiClient.sendSmsCode(email, mobile, smsCodeType, localTag);
                    resultCode = 0;
                    return resultCode;
                }
                return -100;
            }

            // Register path sends the code only when the query failed with 201. Example: a query
            // that returned an item of size 0 without error leaves the code at 0, so it falls
            // through to 202.
            if (resultCode == 201) {
                ApiClient.sendSmsCode(email, mobile, smsCodeType, localTag);
                resultCode = 0;
                return resultCode;
            } 
            // Every other outcome ends as 202; when an item exists, its path is kept for choosing
            // the dialog text.
            resultCode = 202;
            if (item != null) {
                registeredProducts = item.getPath();
                return 202;
            }
        } catch (TianshuException e) {
            Logger.error("RegisterMobileTask", e);
            // An exception from sendSmsCode replaces the code; during reset, a 201 here becomes
            // -100.
            resultCode = e.getCode();
            if (resetPassword) {
                if (resultCode == 201) { // phone
                    // is
                    // not
                    // registered
                    return -100;
                }
            }
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        // Hiding may throw if the dialog is not showing; the error is printed so that the result
        // is still handled.
        try {
            if (callback != null)
                callback.hideLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultCode == 0) {
            if (callback != null)
                callback.onRegisterSuccess();
        } else if (resultCode == 211) {
            Toast toast = Toast.makeText(activity,
                    R.string.c_msg_send_sms_error_211, Toast.LENGTH_LONG);
            toast.show();
        } else if (resultCode == 102) {
            Toast toast = Toast.makeText(activity,
                    R.string.c_msg_error_phone, Toast.LENGTH_LONG);
            toast.show();
        } else if (resultCode == -99) {
            Toast toast = Toast.makeText(activity,
                    getErrorMessage(resultCode), Toast.LENGTH_LONG);
            toast.show();
        } else if (resultCode == 202) {

            // Example: a trimmed product string equal to the checked name, or that name plus one
            // character, gives the single-product message. A longer string containing the name
            // gives the generic registered message, a string without it gives the other-product
            // message, and an empty one gives the generic message.
            if (!TextUtils.isEmpty(registeredProducts)) {
                registeredProducts = registeredProducts.trim();
                if (registeredProducts.contains("CamScanner")) {
                    if (registeredProducts.length() > "CamScanner".length() + 1) {
                        dialogMessage = activity
                                .getString(R.string.c_sign_msg_mobile_registered);
                    } else {
                        dialogMessage = activity
                                .getString(R.string.c_account_mobile_already_register_camscanner);
                    }
                } else {
                    dialogMessage = activity
                            .getString(R.string.c_account_mobile_already_register_camcard);
                }
            } else {
                dialogMessage = activity
                        .getString(R.string.c_sign_msg_mobile_registered);
            }
            showAccountExistsDialog();
        } else if (resultCode == -100) {
            Toast toast = Toast.makeText(activity,
                    R.string.c_globat_email_not_reg, Toast.LENGTH_LONG);
            toast.show();
        } else if (resultCode == -101) {
            // Without a bound account the number is reported as already bound by toast; otherwise
            // CollaborateUtil shows which account holds it.
            if (TextUtils.isEmpty(boundAccount)) {
                Toast toast = Toast.makeText(activity,
                        R.string.c_account_mobile_already_bond,
                        Toast.LENGTH_LONG);
                toast.show();
            } else {
                // current phone have bind the other account
                // in collaborate
                CollaborateUtil.showAccountBoundDialog(activity, mobile,
                        boundAccount);
            }
        } else {
            // Remaining codes, including other server codes, take their text from getErrorMessage,
            // mostly its default verify-code failure text.
            Toast toast = Toast.makeText(activity,
                    getErrorMessage(resultCode), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Maps result codes to message strings: -99 and -100 share the network-error text, and
     * unlisted codes get the verify-code failure text.
     */
    private String getErrorMessage(int statusCode) {
        String eMessage;
        switch (statusCode) {
            case -100:
            case -99:
                eMessage = activity.getString(R.string.c_global_toast_network_error);
                break;
            case 102:
                eMessage = activity.getString(R.string.c_msg_error_phone);
                break;
            case 202: // mobile number
                // is registered
                eMessage = activity.getString(R.string.c_sign_msg_mobile_registered);
                break;
            case 211:
                eMessage = activity.getString(R.string.c_msg_send_sms_error_211);
                break;
            default:
                eMessage = activity.getString(
                        R.string.c_msg_request_verify_code_fail);
        }
        return eMessage;
    }

    /**
     * show a dialog to ask whether to return to login page to login account
     */
    private void showAccountExistsDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.dlg_title);
        builder.setMessage(dialogMessage);
        // Cancel uses a listener with an empty onClick, while the login button passes this task to
        // LoginRedirectListener, which reads activity and mobile.
        builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
        builder.setPositiveButton(R.string.login_btn, new LoginRedirectListener(this));
        builder.create().show();
    }
}
