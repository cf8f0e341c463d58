// Stands in for the Evernote Android SDK's session (bundled under the app's package). Signing in
// happens in the Evernote app or web page, which is not here, so authenticate() signs the user in
// at once, for a year, to the note store of the cloud server stand-in (server.EvernoteNoteStore,
// reached through api.CloudSession.serverUrl). The session keeps the sign-in (auth token and note
// store URL) in its own preferences, and logOut clears it.
package com.pelrofen.webstorage.evernote.client.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrofen.api.CloudSession;

import java.security.SecureRandom;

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
        long user = new SecureRandom().nextInt(Integer.MAX_VALUE);
        long expiry = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
        prefs.edit().putString(KEY_AUTH_TOKEN, "S=s1:U=" + Long.toHexString(user) + ":E=" + Long.toHexString(expiry))
                .putString(KEY_NOTE_STORE_URL, CloudSession.serverUrl("https://www.evernote.com/shard/s1/notestore")).commit();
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
