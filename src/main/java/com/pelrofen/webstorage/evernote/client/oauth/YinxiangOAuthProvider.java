/*
 * Points the scribe Evernote OAuth flow at the Yinxiang host. Request and access tokens share one
 * endpoint, and the user is sent to an authorization page that carries the request token.
 */
package com.pelrofen.webstorage.evernote.client.oauth;

import org.scribe.builder.api.EvernoteApi;
import org.scribe.model.Token;

/**
 * OAuth endpoints of the Yinxiang (印象笔记) web service.
 */
public class YinxiangOAuthProvider extends EvernoteApi {

  @Override
  public String getRequestTokenEndpoint() {
    return "https://app.yinxiang.com/oauth";
  }

  @Override
  public String getAccessTokenEndpoint() {
    return "https://app.yinxiang.com/oauth";
  }

  @Override
  public String getAuthorizationUrl(final Token requestToken) {
    // The token goes into the oauth_token query value as it is, without encoding.
    return String.format("https://app.yinxiang.com/OAuth.action?oauth_token=%s", requestToken.getToken());
  }
}
