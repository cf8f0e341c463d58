/*
 * Contract for one login platform: start web authorization, hold its token, and answer support and
 * refresh requests from SnsPlatform.
 */
package com.pelrofen.snslogin;

import android.app.Activity;

public interface SnsAuthorizer {
    void authorize(Activity activity, int activityCode,
                   AuthCallback callback);

    AccessToken getToken();

    void setToken(AccessToken token);

    boolean isSupported(int intentType);

    boolean refreshToken(String text, String imagePath);
}
