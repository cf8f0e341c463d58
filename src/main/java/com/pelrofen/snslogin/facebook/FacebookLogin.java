package com.pelrofen.snslogin.facebook;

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
 * Facebook sign-in (OAuth 2 token flow in the auth dialog) and posting through the Graph API: a
 * text goes to the feed, a text with an image as a photo.
 */
public class FacebookLogin extends AbstractAuthDialog {
    static final String GRAPH = "https://graph.facebook.com";

    public FacebookLogin() {
        super("Facebook", "YOUR_APP_ID", "https://www.facebook.com/connect/login_success.html");
    }

    @Override
    protected URI buildAuthUrl(String[] params) {
        List<BasicNameValuePair> query = new ArrayList<BasicNameValuePair>();
        query.add(new BasicNameValuePair("client_id", appKey));
        query.add(new BasicNameValuePair("redirect_uri", redirectUrl));
        query.add(new BasicNameValuePair("response_type", "token"));
        query.add(new BasicNameValuePair("scope", "publish_stream"));
        query.add(new BasicNameValuePair("display", "touch"));
        try {
            return URI.create(CloudSession.serverUrl(URIUtils.createURI("https", "m.facebook.com", -1, "/dialog/oauth",
                    URLEncodedUtils.format(query, "UTF-8"), null).toString()));
        } catch (URISyntaxException e) {
            SnsUtils.logException("Facebook", "auth url", e);
            return null;
        }
    }

    @Override
    public boolean isSupported(int intentType) {
        return true;
    }

    /**
     * Posts the text, with the image as a photo when the file exists. True when Facebook answers
     * with the new post's id; an OAuth error drops the token, so the platform must sign in again.
     */
    @Override
    public boolean refreshToken(String text, String imagePath) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("access_token", token.getAccessToken());
        fields.put("message", text);
        boolean photo = imagePath != null && new File(imagePath).exists();
        JSONObject answer = SnsUtils.postForm(CloudSession.serverUrl(GRAPH + (photo ? "/me/photos" : "/me/feed")),
                fields, "source", imagePath);
        if (answer != null && answer.has("id")) {
            return true;
        }
        JSONObject error = answer == null ? null : answer.optJSONObject("error");
        if (error != null && "OAuthException".equals(error.optString("type"))) {
            setToken(new AccessToken());
        }
        return false;
    }
}
