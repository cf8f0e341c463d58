package com.pelrofen.api;

/**
 * <p><code>UserIdAppender</code> class.</p>
 *
 * Appends user id to the specified <code>StringBuffer</code>.
 */
class UserIdAppender extends ResponseHandler {
	private final StringBuffer buffer;

	UserIdAppender(StringBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public void handleResponse(HttpConnection conn, int code) {
		// Runs for every status code. A null header value appends the text "null".
		buffer.append(conn.getHeader("X-IS-UserID"));
	}
}
