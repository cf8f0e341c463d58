/*
 * A keep-alive policy for Apache HttpClient that lets every idle connection stay open for 120000
 * ms (two minutes), whatever the server's Keep-Alive header says.
 */
package com.pelrofen.webstorage.evernote.client.transport;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

class FixedKeepAliveStrategy implements ConnectionKeepAliveStrategy {
	final TransportClient client;

	FixedKeepAliveStrategy(TransportClient client) {
		this.client = client;
	}

	public long getKeepAliveDuration(HttpResponse hr, HttpContext hc) {
		return 120000;
	}
}
