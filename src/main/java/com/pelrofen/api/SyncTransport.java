/*
 * Declares the network services the client calls, including server probing and connection opening.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.util.Vector;

public interface SyncTransport {
    /**
     * The token handlers pass 3000 as the timeout and store the returned value through
     * setUserIndex or setSyncIndex.
     */
    int fastestServer(Vector urls, int timeout);
    HttpConnection openConnection(String url, int timeout, int serverType) throws IOException;
    FileStamp requestAccessToken(String accountType, String login, String password);
    void logFailure(int level, String message, Throwable cause);
}
