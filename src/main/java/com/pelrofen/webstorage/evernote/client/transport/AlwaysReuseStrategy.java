/*
 * Answers true for every response, telling Apache HttpClient it may reuse the connection
 * regardless of what the server's headers say.
 */
package com.pelrofen.webstorage.evernote.client.transport;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

class AlwaysReuseStrategy implements ConnectionReuseStrategy {
	final TransportClient client;

	AlwaysReuseStrategy(TransportClient client) {
		this.client = client;
	}

	public boolean keepAlive(HttpResponse hr, HttpContext hc) {
		return true;
	}
}
