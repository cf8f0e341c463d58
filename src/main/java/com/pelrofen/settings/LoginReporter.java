/*
 * Turns numeric request types and result codes from account and sync calls into tracker events
 * through TrackerUtil. Error reports map the type to a category and the code to an action label,
 * and send nothing for codes that have no label. Success reports always send. reportEvent forwards
 * a timing when its action is non-empty.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.text.TextUtils;

public class LoginReporter {
    public static void reportErrorCode(Context context, int networkType, int errorCode) {
        // Any type not listed below, such as 3, keeps this sync category.
        String category = "ERROR TYPE SYNC";
        switch (networkType) {
            case 1:
                category = "ERROR TYPE LOGIN";
                break;
            case 4:
                category = "ERROR TYPE REGISTER";
                break;
            case 5:
                category = "ERROR TYPE CHANGE PWD";
                break;
            case 6:
                category = "ERROR TYPE FIND PWD";
                break;
            case 2:
                category = "ERROR TYPE MESSAGE";
                break;
        }

        // Codes missing from this switch leave the action empty, so no event is sent. Example:
        // type 1 with code -102 sends category "ERROR TYPE LOGIN", action "TIME_OUT:-102", label
        // "-102" and value 1.
        String action = "";
        switch (errorCode) {
            case -99:
                action = "NO_NETWORK_ERROR:-99";
                break;
            case -100:
                action = "CONNECTION_ERROR:-100";
                break;
            case -101:
                action = "NETWORK_UNREACH:-101";
                break;
            case -102:
                action = "TIME_OUT:-102";
                break;
            case -103:
                action = "UNKNOWN_HOST:-103";
                break;
            case -105:
                action = "SSL_EXCEPTION:-105";
                break;
            case -302:
                action = "ACCOUNT_ERROR:-302";
                break;
            case -303:
                action = "SYNC_ERROR:-303";
                break;
            case -304:
                action = "TOKEN_LOOP:-304";
                break;
            case -301:
                action = "PWD_CRYPT_ERROR:-301";
                break;
            case -200:
                action = "IO_ERROR:-200";
                break;
            case 201:
                action = "EMAIL_NOT_REG:201";
                break;
            case 202:
                action = "ACCOUNT_ALREADE_REG:202";
                break;
            case 206:
                action = "EMAIL_PWD_NOT_MATCH:206";
                break;

            case 205:
                action = "ACCOUNT_DISABLED:205";
                break;
            case 103:
                action = "PWD_ERROR:103";
                break;
            case 400:
                action = "BAD_REQUEST:400";
                break;
            case 401:
                action = "MESSAGE_TYPE_NOT_DEFINE:401";
                break;
            case 402:
                action = "MESSAGE_NUMBER_NOT_CORRECT:402";
                break;
            case 403:
                action = "MESSAGE_TOO_LONG:403";
                break;
            case 406:
                action = "NOT_ACCEPTABLE:406";
                break;
            case 500:
                action = "INTERNAL_SERVER_ERROR:500";
                break;
            case 503:
                action = "SERVER_UNAVAILABLE:503";
                break;
            case 208:
                action = "OLD_PWD_ERROR:208";
                break;
            case 222:
                action = "LOGIN_TOO_MANY_CLIENTS:222";
                break;
            default:
                action = "";
                break;
        }
        if (!TextUtils.isEmpty(action)){
            TrackerUtil.sendEvent2(context, category, action, errorCode + "", 1);
        }
    }

    /**
     * Success types use their own numbers (7, 8, 10, 11, 12), distinct from the error types;
     * unlisted types report under "SUCCESS TYPE SYNC".
     */
    public static void reportSuccessCode(Context context, int networkType) {
        final String SYNC_API_SUCCESS_RECORD = "SYNC API SUCCESS RECORD";
        String category = "SUCCESS TYPE SYNC";

        switch (networkType) {
            case 7:
                category = "SUCCESS TYPE LOGIN";
                break;
            case 10:
                category = "SUCCESS TYPE REGISTER";
                break;
            case 11:
                category = "SUCCESS TYPE CHANGE PWD";
                break;
            case 12:
                category = "SUCCESS TYPE FIND PWD";
                break;
            case 8:
                category = "SUCCESS TYPE MESSAGE";
                break;
        }

        // The action is a fixed non-empty string, so the check below always passes. Every call
        // therefore sends an event labelled with the type number, e.g. label "7" under category
        // "SUCCESS TYPE LOGIN".
        String action = SYNC_API_SUCCESS_RECORD;

        if (!TextUtils.isEmpty(action)){
            TrackerUtil.sendEvent2(context, category, action, networkType + "", 1);
        }
    }


    /**
     * Sends a timing rather than an event, with the caller's category, label and value; a null or
     * empty action drops the call.
     */
    public static void reportEvent(Context context, String category, String action, String label, long value) {
        if (!TextUtils.isEmpty(action)) {
            TrackerUtil.sendTiming2(context, category, action, label, value);
        }
    }
}
