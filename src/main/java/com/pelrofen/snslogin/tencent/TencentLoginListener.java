/*
 * Wraps the caller's AuthCallback. On success it first stores the token on the owning TencentLogin
 * and copies a non-empty uid into its openId, then forwards the call. Errors are forwarded
 * unchanged, and a null inner callback is skipped.
 */
package com.pelrofen.snslogin.tencent;

import android.text.TextUtils;

import com.pelrofen.snslogin.AccessToken;
import com.pelrofen.snslogin.AuthCallback;

class TencentLoginListener implements AuthCallback
{
    final TencentLogin owner;
    private final AuthCallback listener;
    
    TencentLoginListener(final TencentLogin owner, final AuthCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }
    
    @Override
    public void onError(final int n) {
        if (this.listener != null) {
            this.listener.onError(n);
        }
    }
    
    @Override
    public void onSuccess(final AccessToken token) {
        this.owner.token = token;
        if (!TextUtils.isEmpty(this.owner.token.getUid())) {
            this.owner.openId = this.owner.token.getUid();
        }
        if (this.listener != null) {
            this.listener.onSuccess(token);
        }
    }
}
