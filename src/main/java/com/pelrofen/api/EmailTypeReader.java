/*
 * Writes the X-IS-Email-Type header as an int into slot 0 of the caller's array, with 1 as the
 * getIntHeader fallback.
 */
package com.pelrofen.api;

class EmailTypeReader extends ResponseHandler {
	private final int[] emailType;

	EmailTypeReader(int[] emailType) {
		this.emailType = emailType;
	}
	
	@Override
	public void handleResponse(HttpConnection conn, int code) {
		emailType[0] = conn.getIntHeader("X-IS-Email-Type", 1);
	}
}
