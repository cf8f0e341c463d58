// Stands in for the Tencent open SDK's single-sign-on client (renamed into the app's package). SSO
// goes through the QQ app, which is not on this device: isSsoAvailable answers false, so QQ
// sign-in takes the web page path, and login starts nothing and closes the SSO screen.
package com.pelrofen.snslogin.tencent;

import android.app.Activity;

public class TencentSsoClient {
    private final String appId;

    public TencentSsoClient(String appId) {
        this.appId = appId;
    }

    public static boolean isSsoAvailable(Activity activity) {
        return false;
    }

    public void login(Activity activity, String scope, int requestCode) {
        activity.finish();
    }
}
