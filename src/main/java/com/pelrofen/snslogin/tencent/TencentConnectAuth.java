/*
 * Builds the browser login URL for an OAuth 2.0 implicit grant (response_type=token), which hands
 * the token straight back, for the dialog flow inherited from AbstractAuthDialog. Refresh and
 * feature checks are answered with false.
 */
package com.pelrofen.snslogin.tencent;

import android.text.TextUtils;

import com.pelrofen.snslogin.AbstractAuthDialog;
import com.pelrofen.snslogin.util.SnsUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class TencentConnectAuth extends AbstractAuthDialog
{
    /**
     * Filled in by the static block at the end of the class and joined into the scope query
     * parameter by buildAuthUrl.
     */
    public static final String[] DEFAULT_SCOPE;
    
    public TencentConnectAuth() {
        super("TencentConnect", "", "");
    }
    
    public TencentConnectAuth(final String s) {
        super("TencentConnect", s, "");
    }
    
    @Override
    protected URI buildAuthUrl(final String[] array) {
        final String joinStrings = this.joinStrings(TencentConnectAuth.DEFAULT_SCOPE, "");
        final ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        list.add(new BasicNameValuePair("response_type", "token"));
        list.add(new BasicNameValuePair("client_id", super.appKey));
        list.add(new BasicNameValuePair("redirect_uri", ""));
        // When the joined scope is empty the parameter is left out instead of being sent with an
        // empty value.
        if (!TextUtils.isEmpty(joinStrings)) {
            list.add(new BasicNameValuePair("scope", joinStrings));
        }
        URI uri = null;
        try {
            // format() percent-encodes every value as UTF-8 and joins the pairs with &; port -1
            // leaves the port out, so the https default applies.
            uri = URIUtils.createURI("https", "openmobile.qq.com", -1, "/oauth2.0/m_authorize", URLEncodedUtils.format(list, "UTF-8"), "");
        }
        catch (URISyntaxException ex) {
            ex.printStackTrace();
        }
        SnsUtils.logInfo("TencentAuth", "createAuthURL: " + uri.toString());
        return uri;
    }
    
    @Override
    public boolean refreshToken(final String s, final String s2) {
        return false;
    }
    
    @Override
    public boolean isSupported(final int n) {
        return false;
    }
    
    static {
        DEFAULT_SCOPE = new String[] { "", "" };
    }
}
