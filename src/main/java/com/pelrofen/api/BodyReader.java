/*
 * On a 200 status, reads the whole response body as one string into slot 0 of the caller's array;
 * other statuses leave the slot untouched.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;

class BodyReader extends ResponseHandler {
	private final String[] results;
	
	BodyReader(String[] results) {
		this.results = results;
	}

	@Override
	void handleResponse(HttpConnection conn, int code) {
		if(code == 200) {
			InputStream is = null;
			
			try {
				is = conn.openInput();
				results[0] = ApiClient.readAll(is);
			} catch (IOException e) {
				// The IOException is printed and swallowed, so slot 0 keeps its earlier value.
				e.printStackTrace();
			}			
		}
	}
}
