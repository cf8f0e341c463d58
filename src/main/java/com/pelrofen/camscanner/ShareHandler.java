/*
 * Contract for a sharing backend: state, login and readiness queries, posting a titled message
 * with an int result, and reset.
 */
package com.pelrofen.camscanner;

public interface ShareHandler {
    int getState();

    boolean isLoggedIn();

    boolean isReady();

    int postMessage(String title, String content);

    void reset();
}
