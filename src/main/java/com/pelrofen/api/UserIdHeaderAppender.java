/*
 * Appends the X-IS-UserID response header to the caller's StringBuffer, so repeated calls add to
 * the text instead of replacing it.
 */
package com.pelrofen.api;

class UserIdHeaderAppender extends ResponseHandler {
	private final StringBuffer buffer;

	UserIdHeaderAppender(StringBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public void handleResponse(HttpConnection conn, int code) {
		buffer.append(conn.getHeader("X-IS-UserID"));
	}
}
