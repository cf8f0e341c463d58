/*
 * Sends a fixed string as a POST body with an explicit Content-Length, then runs the base class's
 * request preparation; the response is ignored.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.OutputStream;

class PostBodyWriter extends ResponseHandler {

	private final String body;

	PostBodyWriter(String body) {
		this.body = body;
	}

	@Override
	void prepareRequest(HttpConnection conn) throws IOException {
		conn.setDoOutput(true);
		conn.setMethod("POST");

		byte[] bytes = body.getBytes();
		// The length is the byte count from the platform default charset, not the character count.
		conn.setContentLength(bytes.length);

		OutputStream os = conn.openOutput(false);
		os.write(bytes);
		os.flush();
		os.close();
		
		super.prepareRequest(conn);
	}

	@Override
	void handleResponse(HttpConnection conn, int code) {
	}
}
