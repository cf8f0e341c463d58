/*
 * Logs in through one of two paths and then calls the service's HTTP API with the resulting token.
 * authorize uses the SSO activity when it is available and the browser dialog otherwise. Both
 * paths wrap the caller's callback in TencentLoginListener, which writes the token and openid back
 * into this object's package-visible fields. refreshToken sends a multipart photo upload after
 * buildParams has made sure an openid is known, fetching and caching it through fetchOpenId if
 * needed. A token must be set by a finished login or by setToken before refreshToken runs.
 */
package com.pelrofen.snslogin.tencent;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.pelrofen.snslogin.AccessToken;
import com.pelrofen.snslogin.AuthCallback;
import com.pelrofen.snslogin.SnsAuthorizer;
import com.pelrofen.snslogin.util.HttpClientFactory;
import com.pelrofen.snslogin.util.SnsUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TencentLogin implements SnsAuthorizer
{
    /**
     * Sent as the client id on both login paths and as oauth_consumer_key in API calls.
     */
    private String appId;
    /**
     * Written directly by TencentLoginListener on a successful login, as well as through setToken.
     */
    AccessToken token;
    /**
     * Cached openid, filled from the token's uid after login or by fetchOpenId, and reused by
     * later uploads.
     */
    String openId;
    
    public TencentLogin() {
        this.appId = "";
    }
    
    @Override
    public void authorize(final Activity activity, final int n, final AuthCallback authCallback) {
        final TencentLoginListener authCallback2 = new TencentLoginListener(this, authCallback);
        // The client and wrapped callback go into TencentSSOActivity's static fields before the
        // activity starts, because its onCreate reads them; the value n is used only on the
        // browser path.
        if (TencentSsoClient.isSsoAvailable(activity)) {
            TencentSSOActivity.register(new TencentSsoClient(this.appId), authCallback2);
            activity.startActivity(new Intent(activity, TencentSSOActivity.class));
        }
        else {
            new TencentConnectAuth(this.appId).authorize(activity, n, authCallback2);
        }
    }
    
    /**
     * Uploads the local file at path s, with optional description s2, as a multipart POST. It
     * returns true only for HTTP 200 with ret 0 in the JSON reply, and an empty path returns false
     * before any network work.
     */
    @Override
    public boolean refreshToken(final String s2, final String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        try {
            // Only the null check is used here: null means no openid could be obtained, and the
            // same values are written into the multipart body below.
            if (this.buildParams() == null) {
                return false;
            }
            final URI uri = URIUtils.createURI("https", "", -1, "/photo/upload_pic", null, null);
            SnsUtils.logInfo("QzoneAPI", "url " + uri.toString());
            final HttpClient client = HttpClientFactory.createClient(50000, 20000);
            final HttpPost post = new HttpPost(uri);
            if (!TextUtils.isEmpty(s)) {
                final File file = new File(s);
                // A path that does not exist leaves the POST without a body, and the request is
                // still sent.
                if (file.exists()) {
                    final MultipartEntity entity = new MultipartEntity();
                    // Each text part is encoded as UTF-8; the access token, app id and openid are
                    // the same values buildParams collects.
                    entity.addPart("access_token", new StringBody(this.token.getAccessToken(), Charset.forName("utf-8")));
                    entity.addPart("oauth_consumer_key", new StringBody(this.appId, Charset.forName("utf-8")));
                    entity.addPart("openid", new StringBody(this.openId, Charset.forName("utf-8")));
                    if (!TextUtils.isEmpty(s2)) {
                        entity.addPart("photodesc", new StringBody(s2, Charset.forName("utf-8")));
                    }
                    entity.addPart("picture", new FileBody(file));
                    post.setEntity(entity);
                    SnsUtils.logInfo("QzoneAPI", "set image file: " + file.getAbsolutePath());
                }
            }
            final HttpResponse execute = client.execute(post);
            final int statusCode = execute.getStatusLine().getStatusCode();
            SnsUtils.logInfo("QzoneAPI", "result: " + statusCode);
            final String string = EntityUtils.toString(execute.getEntity());
            SnsUtils.logInfo("QzoneAPI", "result: " + string);
            // Any status other than 200 skips JSON parsing and returns false, keeping the token.
            if (statusCode == 200) {
                final JSONObject jsonObject = new JSONObject(string);
                final int optInt = jsonObject.optInt("ret");
                final String optString = jsonObject.optString("msg");
                if (optInt == 0) {
                    return true;
                }
                // error codes meaning the token is no longer usable: drop it
                if (optInt == 100003 || optInt == 100007 || (optInt >= 100013 && optInt <= 100030) || optInt == 30 || optInt == 31 || optInt == -23 || (!TextUtils.isEmpty(optString) && optString.contains("token"))) {
                    // For example, ret 100020 lies in 100013..100030 and lands here, as does any
                    // msg containing "token". Other non-zero codes return false but keep the
                    // token, and the fresh AccessToken keeps getToken non-null.
                    this.setToken(new AccessToken());
                    return false;
                }
            }
        }
        catch (Exception ex) {
            // Network, multipart and JSON errors all end here and yield false without touching the
            // token.
            SnsUtils.logException("QzoneAPI", "postStatus failed", ex);
            ex.printStackTrace();
        }
        return false;
    }
    
    /**
     * Always false, so isSupported returns false for every n.
     */
    public boolean uploadPhotoWithoutDesc(final String s) {
        return false;
    }
    
    @Override
    public boolean isSupported(final int n) {
        return n == 0 && this.uploadPhotoWithoutDesc("");
    }
    
    @Override
    public void setToken(final AccessToken token) {
        this.token = token;
    }
    
    @Override
    public AccessToken getToken() {
        return this.token;
    }
    
    /**
     * Asks the server for the openid of the current access token with a GET carrying access_token
     * in the query, and does nothing unless the token reports itself valid. Failures are only
     * printed, which leaves openId unset so that buildParams returns null.
     */
    private void fetchOpenId() {
        if (this.token.isValid()) {
            final ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            list.add(new BasicNameValuePair("access_token", this.token.getAccessToken()));
            try {
                final URI uri = URIUtils.createURI("https", "", -1, "", URLEncodedUtils.format(list, "UTF-8"), "");
                SnsUtils.logInfo("QzoneAPI", "uri open id: " + uri.getPath());
                final HttpResponse execute = HttpClientFactory.createClient().execute(new HttpGet(uri.toString()));
                final String string = EntityUtils.toString(execute.getEntity());
                SnsUtils.logInfo("QzoneAPI", "req openid code: " + execute.getStatusLine().getStatusCode() + "; " + execute.getStatusLine());
                SnsUtils.logInfo("QzoneAPI", "req openid: " + string);
                // The reply is read as plain text and must hold exactly one "openid=" with text
                // after it. Everything after the marker becomes the id, so a reply ending in
                // openid=ABC gives ABC.
                if (string.contains("openid=")) {
                    final String[] split = string.split("openid=");
                    if (split != null && split.length == 2) {
                        this.openId = split[1];
                        SnsUtils.logInfo("QzoneAPI", "set openid: " + this.openId);
                    }
                }
                else if (string.contains("code=") && string.contains("90")) {
                    this.setToken(new AccessToken());
                }
            }
            catch (URISyntaxException ex) {
                ex.printStackTrace();
            }
            catch (ClientProtocolException ex2) {
                ex2.printStackTrace();
            }
            catch (IOException ex3) {
                ex3.printStackTrace();
            }
        }
    }
    
    /**
     * Returns the common API parameters, or null when no openid is known even after one fetch
     * attempt. The second check is needed because fetchOpenId fails silently.
     */
    private List<NameValuePair> buildParams() {
        if (TextUtils.isEmpty(this.openId)) {
            this.fetchOpenId();
        }
        if (TextUtils.isEmpty(this.openId)) {
            return null;
        }
        SnsUtils.logInfo("QzoneAPI", "open id = " + this.openId);
        final List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("oauth_consumer_key", this.appId));
        list.add(new BasicNameValuePair("access_token", this.token.getAccessToken()));
        list.add(new BasicNameValuePair("openid", this.openId));
        list.add(new BasicNameValuePair("format", "json"));
        return list;
    }
}
