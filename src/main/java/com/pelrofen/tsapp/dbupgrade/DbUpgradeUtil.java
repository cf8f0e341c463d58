/*
 * Keeps one boolean per database upgrade step in the default SharedPreferences, each step under
 * its own key. A key that was never set reads as false. Getters log the value they read, and
 * setters commit the value synchronously and then log it. isAnyUpgradeDone is true once at least
 * one of the four steps has been flagged.
 */
package com.pelrofen.tsapp.dbupgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.pelrofen.settings.Logger;

public class DbUpgradeUtil {

    // Shares of the overall upgrade progress, totalling 100
    private static int progressWeight2_0 = 10;
    private static int progressWeight2_2 = 30;
    private static int progressWeight3_0 = 50;
    private static int progressWeight3_2 = 10;

    /**
     * Names and keys pair up as 2_0 with db8to9, 2_2 with db10to11, 3_0 with db11to12 and 3_2 with
     * db13to14.
     */
    public static final boolean isUpgrade2CS2_0(Context context) {
        boolean status = getUpgradeFlag(context, "db8to9");
        Logger.d("DBUpgradeUtil", "isUpgrade2CS2_0 status " + status);
        return status;
    }

    /**
     * Passing false clears the step, so it reads as not done again.
     */
    public static final void setUpgrade2CS2_0(Context context, boolean status) {
        setUpgradeFlag(context, "db8to9", status);
    }

    public static final boolean isUpgrade2CS2_2(Context context) {
        boolean status = getUpgradeFlag(context, "db10to11");
        Logger.d("DBUpgradeUtil", "isUpgrade2CS2_2 status " + status);
        return status;
    }

    public static final void setUpgrade2CS2_2(Context context, boolean status) {
        setUpgradeFlag(context, "db10to11", status);
    }

    public static final boolean isUpgrade2CS3_0(Context context) {
        boolean status = getUpgradeFlag(context, "db11to12");
        Logger.d("DBUpgradeUtil", "isUpgrade2CS3_0 status " + status);
        return status;
    }

    public static final boolean isUpgrade2CS3_2(Context context) {
        boolean status = getUpgradeFlag(context, "db13to14");
        Logger.d("DBUpgradeUtil", "isUpgrade2CS3_2 status " + status);
        return status;
    }

    public static final void setUpgrade2CS3_0(Context context, boolean status) {
        setUpgradeFlag(context, "db11to12", status);
    }

    public static final void setUpgrade2CS3_2(Context context, boolean status) {
        setUpgradeFlag(context, "db13to14", status);
    }

    public static boolean isAnyUpgradeDone(Context context) {
        // Evaluation stops at the first true flag, so later getters and their log lines are
        // skipped. On a fresh install all four read false and the result is false.
        return isUpgrade2CS2_0(context) || isUpgrade2CS2_2(context) || isUpgrade2CS3_0(context) || isUpgrade2CS3_2(context);
    }

    public static final boolean getUpgradeFlag(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key defaults to false, so a step counts as not done until it is set.
        return sp.getBoolean(key, false);
    }

    public static final void setUpgradeFlag(Context context, String key, boolean flag) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = sp.edit();
        // commit writes synchronously, so a read made right after this call sees the new value.
        edit.putBoolean(key, flag).commit();
        Logger.d("DBUpgradeUtil", "setDBUpgrade status " + flag + " key = " + key);
    }

}
