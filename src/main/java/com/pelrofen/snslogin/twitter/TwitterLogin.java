/*
 * Signs a user in to Twitter with OAuth 1.0a and sends signed POSTs for status, retweet and
 * follow. authorize fetches a request token on a worker thread, then uses a Handler made on the
 * calling thread to show the authorize page in a WebView dialog. fetchAccessToken must come after
 * authorize, because it trades the verifier against the requestToken that authorize stored. The
 * token field is shared: fetchAccessToken and setToken replace it, and every post signs with it.
 */
package com.pelrofen.snslogin.twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.pelrofen.api.CloudSession;
import com.pelrofen.snslogin.AccessToken;
import com.pelrofen.snslogin.AuthCallback;
import com.pelrofen.snslogin.R$id;
import com.pelrofen.snslogin.R$layout;
import com.pelrofen.snslogin.R$string;
import com.pelrofen.snslogin.SnsAuthorizer;
import com.pelrofen.snslogin.util.SnsUtils;
import com.pelrofen.snslogin.util.UrlParams;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * Twitter sign-in (OAuth 1.0a: request token, the authorize page in a WebView dialog driven by
 * AuthWebViewClient, then VerifyThread trades the verifier for the access token) and the status
 * calls. The token keeps its secret as the refresh token and the user id as uid; Twitter tokens do
 * not expire.
 */
public class TwitterLogin implements SnsAuthorizer {
    /**
     * Each post path is appended to this base, and the whole URL goes through
     * CloudSession.serverUrl.
     */
    static final String API = "https://api.twitter.com/1.1";
    /**
     * authorize resets these three flags to false at the start of every sign-in.
     */
    boolean loginCancelled;
    boolean loginFinished;
    boolean authFailed;
    ProgressDialog progressDialog;
    Dialog loginDialog;
    /**
     * This callback is registered with the service, so the authorize page sends the browser here
     * with the verifier in the query.
     */
    final String baseUrl = "http://localhost/twitter_callback";
    /**
     * Created in authorize on the calling thread, so Runnables posted by the worker run on that
     * thread's looper.
     */
    Handler handler;
    /**
     * Starts empty and is replaced by fetchAccessToken on success, by setToken, and by an empty
     * token after a 401.
     */
    AccessToken token = new AccessToken();
    AuthCallback loginListener;
    /**
     * Built with Api, so every OAuth endpoint the service calls passes through serverUrl.
     */
    private final OAuthService service = new ServiceBuilder().provider(Api.class)
            .apiKey("YOUR_CONSUMER_KEY").apiSecret("YOUR_CONSUMER_SECRET").callback(baseUrl).build();
    /**
     * Only valid for the current sign-in; a verifier from another attempt will not match it.
     */
    private Token requestToken;

    /** Twitter's OAuth pages, on the host that api.CloudSession.serverUrl gives. */
    public static class Api extends TwitterApi.SSL {
        public String getRequestTokenEndpoint() {
            return CloudSession.serverUrl(super.getRequestTokenEndpoint());
        }

        public String getAccessTokenEndpoint() {
            return CloudSession.serverUrl(super.getAccessTokenEndpoint());
        }

        public String getAuthorizationUrl(Token requestToken) {
            return CloudSession.serverUrl(super.getAuthorizationUrl(requestToken));
        }
    }

    @Override
    public void authorize(final Activity activity, int activityCode, AuthCallback callback) {
        // Clears what the previous attempt left, so one instance can be signed in again.
        loginListener = callback;
        loginCancelled = false;
        loginFinished = false;
        authFailed = false;
        handler = new Handler();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R$string.a_global_msg_loading));
        progressDialog.show();
        // The request-token call is blocking network work, so it runs off the calling thread.
        new Thread("TwitterLogin") {
            public void run() {
                try {
                    requestToken = service.getRequestToken();
                    final String url = service.getAuthorizationUrl(requestToken);
                    // The WebView and dialog have to be built on the handler's thread, not on this
                    // worker.
                    handler.post(new Runnable() {
                        public void run() {
                            showLoginPage(activity, url);
                        }
                    });
                } catch (Exception e) {
                    SnsUtils.logException("Twitter", "request token failed", e);
                    handler.post(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                    if (loginListener != null) {
                        loginListener.onError(-3);
                    }
                }
            }
        }.start();
    }

    /**
     * Runs on the handler's thread; the AuthWebViewClient gets this login, the activity and the
     * dialog, and it drives the rest of the flow.
     */
    void showLoginPage(Activity activity, String url) {
        View root = activity.getLayoutInflater().inflate(R$layout.dialog_content, null);
        WebView webView = (WebView) root.findViewById(R$id.webview);
        // JavaScript is turned on for the authorize page.
        webView.getSettings().setJavaScriptEnabled(true);
        loginDialog = new Dialog(activity);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.setContentView(root);
        webView.setWebViewClient(new AuthWebViewClient(this, activity, loginDialog));
        webView.loadUrl(url);
    }

    /** The named parameter of the URL's query, or of a bare query string; null when absent. */
    static String extractParam(String url, String name) {
        int query = url.indexOf('?');
        return UrlParams.parseQuery(query < 0 ? url : url.substring(query + 1)).get(name);
    }

    boolean fetchAccessToken(String verifier) {
        try {
            Token access = service.getAccessToken(requestToken, new Verifier(verifier));
            AccessToken accessToken = new AccessToken();
            accessToken.setAccessToken(access.getToken());
            // The secret is kept in the refresh field because post rebuilds the signing Token from
            // the access and refresh values.
            accessToken.setRefreshToken(access.getSecret());
            accessToken.setUid(extractParam(access.getRawResponse(), "user_id"));
            accessToken.setExpiresTime(-13);
            // The token is swapped only after every field is set, so a failed exchange keeps the
            // previous token.
            token = accessToken;
            return true;
        } catch (Exception e) {
            SnsUtils.logException("Twitter", "access token failed", e);
            return false;
        }
    }

    void showSslErrorDialog(Activity activity, SslErrorHandler sslHandler) {
        if (activity != null && !activity.isFinishing()) {
            SslErrorClickListener listener = new SslErrorClickListener(this, sslHandler);
            new AlertDialog.Builder(activity).setTitle(R$string.verify_failure)
                    .setMessage(R$string.a_msg_ssl_err).setPositiveButton(R$string.ok, listener)
                    .setNegativeButton(R$string.cancel, listener).setCancelable(false).create().show();
        } else {
            // With no live activity to ask, the SSL error is answered by cancelling the load.
            sslHandler.cancel();
        }
    }

    public boolean postStatus(String status) {
        return post("/statuses/update.json", "status", status);
    }

    /** Retweets the tweet; a retweet carries no text of its own, so status is not sent. */
    public boolean retweetStatus(String id, String status) {
        return post("/statuses/retweet/" + id + ".json");
    }

    public boolean followUser(String id) {
        return post("/friendships/create.json", "user_id", id);
    }

    /**
     * A signed POST of the parameters; true on 200. A 401 means the token is no longer good: it is
     * dropped, so the platform must sign in again.
     */
    private boolean post(String path, String... params) {
        try {
            OAuthRequest request = new OAuthRequest(Verb.POST, CloudSession.serverUrl(API + path));
            // Arguments are read as name/value pairs, and an unpaired last one is skipped.
            // Example: ("status", "hi", "x") sends only status=hi.
            for (int i = 0; i + 1 < params.length; i += 2) {
                request.addBodyParameter(params[i], params[i + 1]);
            }
            // Signs with the stored token and secret, so an empty token gives a request that
            // Twitter refuses.
            service.signRequest(new Token(token.getAccessToken(), token.getRefreshToken()), request);
            Response response = request.send();
            SnsUtils.logInfo("Twitter", path + " answered " + response.getCode());
            if (response.getCode() == 401) {
                setToken(new AccessToken());
            }
            // Only 200 counts as success; a 403, for example, returns false but keeps the token.
            return response.getCode() == 200;
        } catch (Exception e) {
            SnsUtils.logException("Twitter", path + " failed", e);
            return false;
        }
    }

    @Override
    public AccessToken getToken() {
        return token;
    }

    @Override
    public void setToken(AccessToken token) {
        this.token = token;
    }

    @Override
    public boolean isSupported(int intentType) {
        return true;
    }

    /** Posts the text as a status; the image is not sent. */
    @Override
    public boolean refreshToken(String text, String imagePath) {
        return postStatus(text);
    }
}
