// Stands in for the Evernote Android SDK's session (bundled under the app's package). Signing in
// happens in the Evernote app or web page, which is not here, so authenticate() signs nobody in.
// The session reads a sign-in kept from before (auth token and note store URL) from its own
// preferences, and logOut clears it.
package com.pelrofen.webstorage.evernote.client.android;

import android.content.Context;
import android.content.SharedPreferences;

public class EvernoteSession {
    public enum EvernoteService { PRODUCTION, SANDBOX }

    public static final String PREFS = "evernote_session";
    public static final String KEY_AUTH_TOKEN = "auth_token";
    public static final String KEY_NOTE_STORE_URL = "note_store_url";

    private static EvernoteSession instance;
    private final SharedPreferences prefs;

    private EvernoteSession(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized EvernoteSession getInstance(Context context, String consumerKey,
                                                           String consumerSecret, EvernoteService service) {
        if (instance == null) {
            instance = new EvernoteSession(context.getApplicationContext());
        }
        return instance;
    }

    public void authenticate(Context context) {
    }

    public boolean isLoggedIn() {
        return prefs.getString(KEY_AUTH_TOKEN, null) != null;
    }

    public void logOut(Context context) throws SessionException {
        if (!prefs.edit().clear().commit()) {
            throw new SessionException("could not clear the Evernote session");
        }
    }

    public AuthResult getAuthResult() {
        return new AuthResult(prefs.getString(KEY_AUTH_TOKEN, null), prefs.getString(KEY_NOTE_STORE_URL, null));
    }

    public static class AuthResult {
        private final String authToken;
        private final String noteStoreUrl;

        AuthResult(String authToken, String noteStoreUrl) {
            this.authToken = authToken;
            this.noteStoreUrl = noteStoreUrl;
        }

        public String getAuthToken() {
            return authToken;
        }

        public String getNoteStoreUrl() {
            return noteStoreUrl;
        }
    }
}
