/*
 * Signs a user in to Sina Weibo through the OAuth 2 token flow of the shared auth dialog, and
 * sends form POSTs for status, repost, follow and picture uploads. Every public call funnels into
 * post, which adds the stored access token, reads the JSON answer and drops the token on token
 * errors.
 */
package com.pelrofen.snslogin.weibo;

import com.pelrofen.api.CloudSession;
import com.pelrofen.snslogin.AbstractAuthDialog;
import com.pelrofen.snslogin.AccessToken;
import com.pelrofen.snslogin.util.SnsUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sina Weibo sign-in (OAuth 2 token flow in the auth dialog; the answer carries the uid) and the
 * status calls: post, repost, follow, and post with a picture.
 */
public class WeiboAuth extends AbstractAuthDialog {
    /**
     * Each post path is appended to this base, and the result goes through CloudSession.serverUrl.
     */
    static final String API = "https://api.weibo.com/2";

    public WeiboAuth() {
        super("Weibo", "YOUR_APP_KEY", "https://api.weibo.com/oauth2/default.html");
    }

    @Override
    protected URI buildAuthUrl(String[] params) {
        // The query is encoded as UTF-8 form pairs. If the URI cannot be built, the error is
        // logged and null is returned.
        List<BasicNameValuePair> query = new ArrayList<BasicNameValuePair>();
        query.add(new BasicNameValuePair("client_id", appKey));
        query.add(new BasicNameValuePair("redirect_uri", redirectUrl));
        query.add(new BasicNameValuePair("response_type", "token"));
        query.add(new BasicNameValuePair("display", "mobile"));
        try {
            return URI.create(CloudSession.serverUrl(URIUtils.createURI("https", "api.weibo.com", -1, "/oauth2/authorize",
                    URLEncodedUtils.format(query, "UTF-8"), null).toString()));
        } catch (URISyntaxException e) {
            SnsUtils.logException("Weibo", "auth url", e);
            return null;
        }
    }

    @Override
    public boolean isSupported(int intentType) {
        return true;
    }

    /** Posts the text, with the image when the file exists. */
    @Override
    public boolean refreshToken(String text, String imagePath) {
        // A path whose file is missing falls back to the plain update endpoint.
        boolean picture = imagePath != null && new File(imagePath).exists();
        return post(picture ? "/statuses/upload.json" : "/statuses/update.json", imagePath, "status", text);
    }

    public boolean postStatus(String status) {
        return post("/statuses/update.json", null, "status", status);
    }

    public boolean repostStatus(String id, String status) {
        return post("/statuses/repost.json", null, "id", id, "status", status);
    }

    public boolean followUser(String uid) {
        return post("/friendships/create.json", null, "uid", uid);
    }

    /**
     * True when Weibo answers without an error code. A token error drops the token, so the
     * platform must sign in again.
     */
    private boolean post(String path, String imagePath, String... params) {
        // access_token goes in first, so a params pair with the same name would replace it.
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("access_token", token.getAccessToken());
        // Arguments are read as name/value pairs, and an unpaired last one is skipped.
        for (int i = 0; i + 1 < params.length; i += 2) {
            fields.put(params[i], params[i + 1]);
        }
        JSONObject answer = SnsUtils.postForm(CloudSession.serverUrl(API + path), fields, "pic", imagePath);
        // Success means any answer without error_code; a null answer from postForm counts as
        // failure.
        if (answer != null && !answer.has("error_code")) {
            return true;
        }
        // optString gives an empty string when "error" is absent, so only errors whose text
        // mentions "token" clear the token.
        if (answer != null && answer.optString("error").contains("token")) {
            setToken(new AccessToken());
        }
        return false;
    }
}
