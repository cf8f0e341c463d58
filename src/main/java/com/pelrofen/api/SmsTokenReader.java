/*
 * Copies the X-IS-SMS-Token response header into slot 0 of the caller's array, whatever the status
 * code.
 */
package com.pelrofen.api;

class SmsTokenReader extends ResponseHandler {
	private final String[] smsToken;

	SmsTokenReader(String[] smsToken) {
		this.smsToken = smsToken;
	}
	
	@Override
	void handleResponse(HttpConnection conn, int code) {
		smsToken[0] = conn.getHeader("X-IS-SMS-Token");
	}
}
