/*
 * Appends the message count header, trimmed, to the caller's buffer. A zero sinceTime selects
 * X-IS-Msg-Num and any other value selects X-IS-Msg-Num-By-Time; an absent header appends nothing.
 */
package com.pelrofen.api;

/**
 * Reads message count headers. */
class MessageNumHandler extends ResponseHandler {
    private final long sinceTime;
    private final StringBuffer out;

    MessageNumHandler(long lastTime, StringBuffer buf) {
        this.sinceTime = lastTime;
        this.out = buf;
    }

    @Override
    void handleResponse(HttpConnection conn, int code) {
        String value;
        if (sinceTime == 0L) {
            value = conn.getHeader("X-IS-Msg-Num");
        } else {
            value = conn.getHeader("X-IS-Msg-Num-By-Time");
        }
        if (value != null) out.append(value.trim());
    }
}
