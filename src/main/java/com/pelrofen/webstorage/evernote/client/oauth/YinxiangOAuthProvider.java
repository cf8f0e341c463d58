package com.pelrofen.webstorage.evernote.client.oauth;

import org.a.a.a.c;
import org.a.d.i;

/**
 * OAuth endpoints of the Yinxiang (印象笔记) web service.
 */
public class YinxiangOAuthProvider extends c {

  @Override
  public String a() {
    return "https://app.yinxiang.com/oauth";
  }

  @Override
  public String b() {
    return "https://app.yinxiang.com/oauth";
  }

  @Override
  public String a(final i requestToken) {
    return String.format("https://app.yinxiang.com/OAuth.action?oauth_token=%s", requestToken.d());
  }
}
