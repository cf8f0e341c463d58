// Stands in for the Facebook Android SDK's client (obfuscated as com.d.a.b), which SnsData and the
// like/reward screens use for Graph requests and the upload screen signs in with. Nobody is signed
// in here, so every request answers with a Graph-style error object, which the callers read as a
// failed request, and the sign-in dialog fails to load.
package com.d.a;

import android.os.Bundle;

public class b {
    /** A Graph GET of the path. */
    public String a(String path) {
        return a(path, new Bundle(), "GET");
    }

    /** A Graph request of the path with its parameters and HTTP method. */
    public String a(String path, Bundle params, String method) {
        return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"no Facebook session for "
                + method + " " + path + "\"}}";
    }

    /**
     * Signs in through Facebook's dialog. No Facebook app or sign-in page is here, so the dialog
     * fails as a page that could not load (-101).
     */
    public void a(android.app.Activity activity, String[] permissions, d listener) {
        listener.a(new a("The Facebook sign-in page could not load", -101));
    }
}
