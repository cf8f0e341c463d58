/*
 * Holds one authorization: the token, user id, refresh token, and an absolute expiry time in epoch
 * milliseconds that isValid compares with the clock.
 */
package com.pelrofen.snslogin;

/**
 * <p/>
 * Describe user's authorization information.<br>
 */
public class AccessToken {
    private String accessToken;
    private String uid;
    /**
     * An absolute time, not a duration. -13 means no expiry, and 0, the value loaded when nothing
     * is stored, is always in the past.
     */
    private long expiresTime;
    private String refreshToken;

    /**
     * <p/>
     * whether the token is present and not expired.<br>
     *
     * @return .
     */
    public boolean isValid() {
        if (accessToken == null) {
            return false;
        }
        // -13 marks a token that never expires
        if (expiresTime == -13) {
            return true;
        } else {
            // An expiry equal to now still counts as valid; only a later clock reading expires it.
            long now = System.currentTimeMillis();
            if (now > expiresTime) {
                return false;
            } else {
                return true;
            }
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Stores the value unchanged; parseAuthResult passes an absolute time here, not seconds.
     */
    public void setExpiresTime(long expiresIn) {
        this.expiresTime = expiresIn;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    /**
     * set refresh token. <br>
     */
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * get refresh token. <br>
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{access_token:").append(accessToken)
                .append(", uid:").append(uid)
                .append(", expires_time:").append(expiresTime)
                .append(", refresh_token:").append(refreshToken).append("}");
        return builder.toString();
    }
}
