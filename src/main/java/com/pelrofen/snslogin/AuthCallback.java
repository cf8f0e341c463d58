/*
 * Receives the outcome of an authorization: the token on success, or an error code.
 */
package com.pelrofen.snslogin;

public interface AuthCallback {
    void onSuccess(AccessToken token);

    void onError(int errorCode);


}
