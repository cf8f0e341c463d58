/*
 * Wraps a caller's AuthCallback for SnsPlatform.login. On success it stores the token through the
 * owning platform before forwarding; errors are only forwarded. A null caller callback is allowed.
 */
package com.pelrofen.snslogin;

class PlatformCallback implements AuthCallback {
    private final AuthCallback callback;
    final SnsPlatform owner;

    PlatformCallback(SnsPlatform owner, AuthCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode) {
        if (callback != null) {
            callback.onError(errorCode);
        }
    }

    @Override
    public void onSuccess(AccessToken token) {
        owner.saveToken(token);
        if (callback != null) {
            callback.onSuccess(token);
        }
    }
}
