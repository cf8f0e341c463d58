/*
 * Wraps one SnsAuthorizer with persistence. Its token and an enabled flag live in a private
 * preferences file under keys suffixed with the platform index. They are loaded on construction
 * and saved again after a login or refresh. login starts authorization only when no valid token is
 * held, using PlatformCallback so the new token is stored. The static factories build the list
 * SnsManager uses, where list position equals platform index.
 */
package com.pelrofen.snslogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelrofen.snslogin.facebook.FacebookLogin;
import com.pelrofen.snslogin.tencent.TencentLogin;
import com.pelrofen.snslogin.twitter.TwitterLogin;
import com.pelrofen.snslogin.util.SnsUtils;
import com.pelrofen.snslogin.weibo.WeiboAuth;

import java.util.ArrayList;

/**
 * Each object correspond to a platform <br>
 */
public class SnsPlatform {
    private SharedPreferences prefs;
    private Context context;
    /**
     * authorize result is valid and open to use.
     */
    private boolean enabled;

    private String accessTokenKey;
    private int index;
    private String refreshTokenKey;
    private String expiresKey;
    private SnsAuthorizer platform;
    private String authorizedKey;
    private String uidKey;

    private SnsPlatform(Context context, int index, SnsAuthorizer platform) {
        this.context = context;
        // The keys carry the index, so platforms sharing this file keep separate values.
        prefs = this.context.getSharedPreferences("nsdnfs_tonkenf_nfemefo", Activity.MODE_PRIVATE);
        this.platform = platform;
        this.index = index;
        // The keys must exist before loadState reads with them.
        initKeys();
        loadState();
    }

    private void initKeys() {
        accessTokenKey = "fekfes" + index;
        refreshTokenKey = "FHSDFEGE" + index;
        expiresKey = "CMID" + index;
        authorizedKey = "MICOA" + index;
        uidKey = "AferF234" + index;
    }

    /**
     * Requires both the enabled flag and an unexpired token, so logging out hides a token without
     * deleting it.
     */
    public boolean isAuthorized() {
        boolean authorized = false;
        if (enabled && platform != null && platform.getToken() != null) {
            authorized = platform.getToken().isValid();
        }
        return authorized;
    }

    public void login(Activity activity, int actCode, AuthCallback callback) {
        boolean previousState = enabled;

        enabled = true;
        // Writes the flag only when it changes.
        if (!previousState) {
            prefs.edit().putBoolean(authorizedKey, true).commit();
        }

        // If a valid token is already held, nothing happens and the callback is not called.
        if (platform.getToken() == null || !platform.getToken().isValid()) {
            AuthCallback aCallback = new PlatformCallback(this, callback);
            platform.authorize(activity, actCode, aCallback);
        }
    }

    /**
     * logout platform <br>
     */
    public void logout() {
        // Only the flag is cleared; the stored token stays, so a later login while it is still
        // valid opens no dialog.
        enabled = false;
        prefs.edit().putBoolean(authorizedKey, enabled).commit();
    }

    public SnsAuthorizer getPlatform() {
        return platform;
    }

    /**
     * Load the enabled state and the token of the platform from preferences. Enabled on default.
     */
    private void loadState() {
        // Missing entries give enabled true, an empty token and expiry 0, which isValid treats as
        // expired because the clock is past 0.
        enabled = prefs.getBoolean(authorizedKey, true);
        AccessToken token = new AccessToken();
        token.setAccessToken(prefs.getString(accessTokenKey, ""));
        token.setExpiresTime(prefs.getLong(expiresKey, 0));
        token.setRefreshToken(prefs.getString(refreshTokenKey, ""));
        token.setUid(prefs.getString(uidKey, ""));
        if (platform != null) {
            platform.setToken(token);
        }
    }

    /**
     * commit writes synchronously, so the values are stored before PlatformCallback forwards
     * success.
     */
    void saveToken(AccessToken token) {
        prefs.edit()
                .putString(accessTokenKey, token.getAccessToken())
                .putString(refreshTokenKey, token.getRefreshToken())
                .putString(uidKey, token.getUid())
                .putLong(expiresKey, token.getExpiresTime()).commit();
        SnsUtils.logInfo("SnsAPI", "save token: " + (token.getAccessToken() != null));
    }

    /**
     * Returns false without calling the authorizer when disabled. The authorizer's token is saved
     * only when its refreshToken returns false, and that same boolean goes back to PostThread.
     */
    public boolean refreshToken(String text, String imagePath) {
        if (!enabled) {
            return false;
        }
        boolean expired = platform.refreshToken(text, imagePath);
        if (!expired) {
            saveToken(platform.getToken());
        }
        return expired;
    }

    public boolean isSupported(int type) {
        if (!enabled) {
            return false;
        }
        // A disabled platform reports no support.
        return platform.isSupported(type);
    }

    /**
     * create a platform by the given platform index.
     */
    public static SnsPlatform createPlatform(Context context, int index) {
        SnsAuthorizer platform = null;
        switch (index) {
            case 0: {
                platform = new FacebookLogin();
                break;
            }
            case 1: {
                platform = new TwitterLogin();
                break;
            }
            case 2: {
                platform = new WeiboAuth();
                break;
            }
            case 3: {
                platform = new TencentLogin();
                break;
            }
        }
        return (platform != null) ? new SnsPlatform(context, index, platform) : null;
    }

    /**
     * Positions 0 to 3 equal the platform indexes, which PostThread uses as result keys.
     */
    public static ArrayList<SnsPlatform> getAllPlatforms(Context context) {
        ArrayList<SnsPlatform> plats = new ArrayList<SnsPlatform>();
        plats.add(SnsPlatform.createPlatform(context, 0));
        plats.add(SnsPlatform.createPlatform(context, 1));
        plats.add(SnsPlatform.createPlatform(context, 2));
        plats.add(SnsPlatform.createPlatform(context, 3));
        return plats;
    }

    /**
     * Only the first two platforms, at positions 0 and 1.
     */
    public static ArrayList<SnsPlatform> getDefaultPlatforms(Context context) {
        ArrayList<SnsPlatform> plats = new ArrayList<SnsPlatform>();
        plats.add(SnsPlatform.createPlatform(context, 0));
        plats.add(SnsPlatform.createPlatform(context, 1));
        return plats;
    }
}
